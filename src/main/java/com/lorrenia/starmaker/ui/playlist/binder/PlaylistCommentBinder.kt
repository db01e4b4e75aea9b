/*
 * Binds one playlist comment row in a RecyclerView: the first a override inflates the row into a
 * CommentViewHolder, and the second fills that holder from a CommentModel. Each bind sets the
 * avatar, the name colour, the like heart and count, either the time or a resend message, the
 * linked comment text, and a stack of reply lines that is rebuilt every time. The like area goes
 * through LoginGate using the activity field, so that field must be set before any like click. The
 * like handler changes the model in place, so a later bind of the same model shows the change.
 */
package com.lorrenia.starmaker.ui.playlist.binder

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.quavarex.lego.d
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.display.FormatUtils
import com.lorrenia.starmaker.user.LoginTips
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.loginguard.LoginGate
import com.lorrenia.starmaker.user.model.Family
import com.lorrenia.starmaker.user.model.PortraitPendantInfo
import com.lorrenia.starmaker.user.model.VerifiedInfoModel
import com.lorrenia.starmaker.view.animView.HeartView
import com.lorrenia.starmaker.view.comment.ReadMoreTextView
import com.lorrenia.starmaker.view.links.LinkTextFormatter
import io.reactivex.functions.Consumer

class PlaylistCommentBinder : d<RecyclerView.ViewHolder, PlaylistCommentBinder.CommentModel>() {
    private var replyHidden = false

    /**
     * Read only inside the like click handler, where LoginGate is built from it; a click before it
     * is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned row itself; attaching it
        // here would give the view two parents.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.c_, parent, false)
        return CommentViewHolder(layout)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: CommentModel) {
        // The casts throw ClassCastException if the holder was not created by this binder's own
        // a(ViewGroup).
        holder as CommentViewHolder
        model as CommentModel

        GlideSdk.withView(holder.avatar)
                .load(model.avatarUrl)
                .into(holder.avatar)

        holder.userName.text = model.userName

         // VIP authors get the eq colour and everyone else gets qb; both branches set a colour so
         // a recycled row never keeps the previous author's colour.
         if (model.isVip) {
            holder.userName.setTextColor(AndroidUtils.getColor2(R.color.eq))
        } else {
            holder.userName.setTextColor(AndroidUtils.getColor2(R.color.qb))
        }
        val likeState = if (model.isLike) HeartView.HeartState.LIKED else HeartView.HeartState.UNLIKED
        // Whether the heart change is animated follows hasLikeAnimation, which the like click
        // handler sets to true on the model.
        holder.like.setStateAnimated(likeState, model.hasLikeAnimation)

        // A comment awaiting resend shows its errorMessage in place of the time, the heart and the
        // count; the reply button is not changed in this branch.
        if (model.isNeedResend) {
            holder.timeLl.visibility = View.GONE
            holder.like.visibility = View.GONE
            holder.likeNum.visibility = View.GONE
            holder.resendTip.visibility = View.VISIBLE
            holder.resendTip.text = model.errorMessage
        } else {
            holder.timeLl.visibility = View.VISIBLE
            holder.like.visibility = View.VISIBLE
            holder.likeNum.visibility = View.VISIBLE
            holder.resendTip.visibility = View.GONE
            holder.time.text = FormatUtils.formatTimeAgo(model.time)
            val currentUserId = model.userId
            // The reply button is hidden on the signed-in user's own comments, found by comparing
            // the model's userId with UserHelper.userId.
            if (currentUserId == UserHelper.userId) {
                holder.reply.visibility = View.GONE
            } else {
                holder.reply.visibility = View.VISIBLE
            }

            // This overrides the VISIBLE set just above: a count of 0 hides the number, while 3
            // shows the FormatUtils.formatCount text for 3.0.
            if (model.likeNum > 0) {
                holder.likeNum.visibility = View.VISIBLE
                holder.likeNum.text = FormatUtils.formatCount(model.likeNum.toDouble())
            } else {
                holder.likeNum.visibility = View.GONE
            }
        }
        // This runs after both branches, so a set replyHidden hides the reply button whatever was
        // set above.
        if (replyHidden) holder.reply.visibility = View.GONE

        // With both reply target fields set, a stage-name tag for that user is put before the
        // content before linking; otherwise the content alone is linked, and a null contentStr
        // throws at the !!.
        if (model.replyUserName != null && model.replyUserId != null) {
            LinkTextFormatter.linkText(LinkTextFormatter.buildStageNameTag(model.replyUserId!!, model.replyUserName!!) + model.contentStr, holder.content)
        } else {
            LinkTextFormatter.linkText(model.contentStr!!, holder.content)
        }

        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        }

        holder.avatar.setOnClickListener(clickListener)

        holder.userName.setOnClickListener(clickListener)

        holder.rlLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LoginGate(activity)
                        .requestLogin(LoginTips.likeLoginTip)
                        .subscribe(Consumer {
                            if (it) {
                                // This only marks the model, so the heart animates the next time
                                // this model is bound; when the device is offline, the user also
                                // sees a generic toast.
                                model.hasLikeAnimation = true
                                if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
                                    AppUtils.showGenericToast()
                                }
                            }
                        })
            }

        })

        holder.reply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })

        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return false
            }
        })
        // The holder is recycled, so reply views from an earlier bind must be cleared or they
        // would pile up under this comment.
        holder.replyRl.removeAllViews()
        // The check passes for a null list as well as a non-empty one; a null list then adds
        // nothing, because forEach runs only on a non-null list.
        if (model.replyModel?.isEmpty() != true) {
            model.replyModel?.forEach {
                val read = ReadMoreTextView(holder.itemView.context)

                val color = AndroidUtils.getColor2(R.color.hx)
                val span = ForegroundColorSpan(color)
                // For userName "Ann" and replyContent "hi" this gives "Ann: hi", and the span
                // below covers indices 0 to 4. A null userName throws at the !! below.
                val name = it.userName + ": " + it.replyContent
                val spannable = SpannableString(name)
                spannable.apply {
                    // highlight the reply author's name including the colon
                    setSpan(span, 0, it.userName!!.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                read.text = spannable

                read.setOnClickListener {
                }
                // Long replies are cut to three lines by ReadMoreTextView.
                read.setTrimLines(3)
                // The 6/5/20/5 dp margins become pixels for this screen's density, and they are
                // applied only if the view already has margin-style layout params.
                val left = AndroidUtils.dpToPxInt(6)
                val top = AndroidUtils.dpToPxInt(5)
                val right = AndroidUtils.dpToPxInt(20)
                val bottom = AndroidUtils.dpToPxInt(5)
                val params = read.layoutParams
                if (params is ViewGroup.MarginLayoutParams) {
                    params.setMargins(left, top, right, bottom)
                    read.layoutParams = params
                }
                read.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                read.gravity = Gravity.START
                read.setTextColor(AndroidUtils.getColor2(R.color.hw))
                holder.replyRl.addView(read)
            }
        }
    }

    /**
     * A mutable holder for one comment, its optional reply target and its nested replies; the
     * binder reads only part of it, and the like handler writes hasLikeAnimation back into it.
     */
    data class CommentModel(
            var id: String? = null,
            var userId: String? = null,
            var avatarUrl: String? = null,
            var userName: String? = null,
            var contentStr: String? = null,
            var time: Long = 0,
            var isLike: Boolean = false,
            var hasLikeAnimation: Boolean = false,
            var likeNum: Int = 0,
            var userLevel: Int = 0,
            var vipLevel: Int = 0,
            var verifiedType: Int? = null,
            var isVip: Boolean = false,
            var isNoble: Boolean = false,
            var isNobleVisitable: Boolean = false,
            var isNeedResend: Boolean = false,
            var nobleImage: String? = null,

            var baseColor: String? = null,

            var lightColor: String? = null,

            var replyId: String? = null,
            var replyUserId: String? = null,
            var replyUserName: String? = null,
            var replyModel: List<ReplyModel>? = null,
            var type: Int? = null,
            //用户认证信息
            var verifiedInfo: VerifiedInfoModel? = null,
            //头像框信息
            var portraitPendantInfo: PortraitPendantInfo? = null,
            var family: Family? = null,
            var errorMessage: String? = null

    )

    /**
     * One nested reply line; userName must be non-null when bound, since its length sets the span
     * end.
     */
    data class ReplyModel(
            var id: String? = null,
            var userId: String? = null,
            var userName: String? = null,
            var replyContent: String? = null
    )

    /**
     * Holds the views of the row inflated by the first a override; each bindView property resolves
     * one id in that layout.
     */
    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView by bindView(R.id.ia)
        val userName: TextView by bindView(R.id.nu)
        val content: ReadMoreTextView by bindView(R.id.ic)
        val time: TextView by bindView(R.id.uh)
        val reply: ImageView by bindView(R.id.j5)
        val like: HeartView by bindView(R.id.iy)
        val likeNum: TextView by bindView(R.id.t0)
        val timeLl: LinearLayout by bindView(R.id.ki)
        val resendTip: TextView by bindView(R.id.tu)
        val replyRl: RelativeLayout by bindView(R.id.nx)
        val rlLike: View by bindView(R.id.go)
    }

}
