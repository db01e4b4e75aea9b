package com.quavarex.lego;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over a list of models of any classes. Each model is shown by the
 * component (d) registered for its class, or for the nearest superclass that has one. Updates are
 * diffed with DiffUtil by the registered DiffFactory rules.
 */
public class LegoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<d<?, ?>> components = new ArrayList<>();
    /** Model class -> view type, which is the component's index in components. */
    private final Map<Class<?>, Integer> viewTypes = new HashMap<>();
    private final List<Object> data = new ArrayList<>();
    /** The list as RecyclerView last heard of it, with each item's hash at that time. */
    private final List<Object> shown = new ArrayList<>();
    private final List<Double> shownHashes = new ArrayList<>();
    private boolean dispatching;

    public LegoAdapter() {
        // Changes notified from outside (a caller editing getData() and notifying itself) also
        // become the base of the next diff.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                takeSnapshot();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                takeSnapshot();
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                takeSnapshot();
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                takeSnapshot();
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                takeSnapshot();
            }
        });
    }

    /**
     * Registers the component for its model class (the M it declares). A component registered
     * later for the same class replaces the earlier one.
     */
    public void register(d<?, ?> component) {
        Class<?> modelClass = modelClassOf(component.getClass());
        Integer viewType = viewTypes.get(modelClass);
        if (viewType != null) {
            components.set(viewType, component);
        } else {
            viewTypes.put(modelClass, components.size());
            components.add(component);
        }
    }

    /** The shown items. Whoever changes this list directly must notify the change. */
    public List<Object> getData() {
        return data;
    }

    /** Replaces the items without telling RecyclerView; refreshData() shows them. */
    public void setData(List<?> items) {
        data.clear();
        data.addAll(items);
    }

    /**
     * Replaces the items and shows the difference from the shown ones: added, removed and moved
     * rows, and rows whose contents changed by the DiffFactory rules.
     */
    public void updateData(List<?> items) {
        setData(items);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiff(shown, shownHashes, data));
        dispatching = true;
        result.dispatchUpdatesTo(this);
        dispatching = false;
        takeSnapshot();
    }

    /** Shows the current items again, every row bound anew (after items were changed in place). */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /** Removes all items without telling RecyclerView. */
    public void removeAll() {
        data.clear();
        shown.clear();
        shownHashes.clear();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (Class<?> cls = item.getClass(); cls != null; cls = cls.getSuperclass()) {
            Integer viewType = viewTypes.get(cls);
            if (viewType != null) {
                return viewType;
            }
        }
        throw new IllegalStateException("no component registered for " + item.getClass().getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return components.get(viewType).a(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((d<RecyclerView.ViewHolder, Object>) components.get(holder.getItemViewType()))
                .a(holder, data.get(position));
    }

    private void takeSnapshot() {
        if (dispatching) {
            return;
        }
        shown.clear();
        shownHashes.clear();
        for (Object item : data) {
            shown.add(item);
            shownHashes.add(hashOf(item));
        }
    }

    /** The DiffFactory hash where the item's class has one, else hashCode(). */
    private static double hashOf(Object item) {
        DiffFactory factory = DiffFactoryRegistry.get(item.getClass());
        double hash = factory == null ? -1 : factory.getHash(item);
        return hash != -1 ? hash : item.hashCode();
    }

    /** The class given for M where componentClass (or a superclass) extends d. */
    private static Class<?> modelClassOf(Class<?> componentClass) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> cls = componentClass; cls != d.class && cls != null; cls = cls.getSuperclass()) {
            Type superType = cls.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType parameterized = (ParameterizedType) superType;
            Type[] arguments = parameterized.getActualTypeArguments();
            TypeVariable<?>[] parameters = cls.getSuperclass().getTypeParameters();
            for (int i = 0; i < arguments.length; i++) {
                Type argument = arguments[i];
                bound.put(parameters[i], bound.containsKey(argument) ? bound.get(argument) : argument);
            }
        }
        return rawClass(bound.get(d.class.getTypeParameters()[1]));
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        return Object.class;
    }

    private static final class ItemDiff extends DiffUtil.Callback {
        private final List<Object> oldItems;
        private final List<Double> oldHashes;
        private final List<Object> newItems;

        ItemDiff(List<Object> oldItems, List<Double> oldHashes, List<Object> newItems) {
            this.oldItems = oldItems;
            this.oldHashes = oldHashes;
            this.newItems = newItems;
        }

        @Override public int getOldListSize() {
            return oldItems.size();
        }

        @Override public int getNewListSize() {
            return newItems.size();
        }

        /** Same class and same identifying field; without such a field, equal items. */
        @Override public boolean areItemsTheSame(int oldPosition, int newPosition) {
            Object oldItem = oldItems.get(oldPosition);
            Object newItem = newItems.get(newPosition);
            if (oldItem == newItem) {
                return true;
            }
            if (oldItem.getClass() != newItem.getClass()) {
                return false;
            }
            DiffFactory factory = DiffFactoryRegistry.get(oldItem.getClass());
            Object oldKey = factory == null ? null : factory.getFieldValue(oldItem, oldItem.getClass());
            if (oldKey == null) {
                return oldItem.equals(newItem);
            }
            return oldKey.equals(factory.getFieldValue(newItem, newItem.getClass()));
        }

        /**
         * The same instance may have been changed in place, so it is compared by the hash taken
         * when it was last shown.
         */
        @Override public boolean areContentsTheSame(int oldPosition, int newPosition) {
            Object oldItem = oldItems.get(oldPosition);
            Object newItem = newItems.get(newPosition);
            if (oldItem == newItem) {
                return oldHashes.get(oldPosition) == hashOf(newItem);
            }
            DiffFactory factory = DiffFactoryRegistry.get(newItem.getClass());
            return factory == null ? oldItem.equals(newItem) : factory.areContentsEqual(oldItem, newItem);
        }
    }
}
