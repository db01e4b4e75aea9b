/*
 * Spaces cells in a three-column RecyclerView grid. getItemOffsets gives each single-span cell a 1
 * dp bottom gap and splits the horizontal space by column. It skips full-span items and views that
 * have no adapter position.
 */
package com.lorrenia.starmaker.profile

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.utils.AndroidUtils

/**
 * 网格布局 item 之间的间隔的 ItemDecoration
 */
internal class GridSpacingDecoration(private val spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null, private val spanCount: Int = 3) : RecyclerView.ItemDecoration() {
    private var bottomLimit: Float = 0f
    private val spacing = AndroidUtils.dpToPxInt(1)
    private val dividerPaint: Paint = Paint()

    init {
        dividerPaint.color = AndroidUtils.getColor2(R.color.r7)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (Math.abs(parent.scaleY) < bottomLimit) {
            c.drawRect(parent.left.toFloat(), parent.top.toFloat(), parent.right.toFloat(), bottomLimit, dividerPaint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // 根据当前 item 在 grid 中的位置处理 item 之间的间隔
        if (position < 0 || (spanSizeLookup?.getSpanSize(position) ?: 1) != 1) return
        // The column comes from the adapter position modulo spanCount, and only remainders 0 to 2
        // are set. With spacing 3 px and spanCount 3, column 0 gets right 2, column 1 gets left 1
        // and right 1, and column 2 gets left 2. Each gap between neighbours is then 3 px, and
        // every cell gives up 2 px of width.
        when (position % spanCount) {
            0 -> outRect.right = spacing * 2 / spanCount
            1 -> {
                outRect.left = spacing / spanCount
                outRect.right = spacing / spanCount
            }
            2 -> outRect.left = spacing * 2 / spanCount
        }
        outRect.top = 0
        outRect.bottom = spacing
    }
}
