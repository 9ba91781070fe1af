package talvimex.sip.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseUserAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseUserAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface IItemClick<T> {
        void onItemClicked(T item);
    }
}
