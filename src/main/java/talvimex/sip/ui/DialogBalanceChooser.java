/*
 * Shows a titleless dialog that lists three fixed balance options, taken from the string resources
 * balance_network, balance_cmcc and balance_unicom. Choosing the network option opens
 * ActivityQueryBalance. A click closes the dialog only when ActivityDialer.getInstance() returns
 * an instance; otherwise the click is ignored.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.HashMap;

import talvimex.sip.utils.StringTools;

public class DialogBalanceChooser extends Dialog implements AdapterView.OnItemClickListener {

    private final String LIST_ITEM_IMAGE = "item_image";
    private final String LIST_ITEM_NAME = "item_name";
    private TextView tvTitle;
    private ListView itemList;
    /**
     * Only the two-argument constructor sets this; initView applies it once the layout exists.
     */
    String title;

    public DialogBalanceChooser(Context context) {
        super(context, R.style.MyDialog);
        // The window feature has to be requested before setContentView, which runs later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogBalanceChooser(Context context, String title) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_balance_chooser_list);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
        // An empty title leaves whatever text the layout already has.
        if (!StringTools.isNull(title)) {
            tvTitle.setText(title);
        }
        itemList = (ListView) findViewById(R.id.customItemList);
        initList();
        itemList.setOnItemClickListener(this);
    }

    /**
     * The order added here fixes the positions: network 0, cmcc 1, unicom 2.
     */
    private void initList() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> networkMap = new HashMap<String, Object>();
        networkMap.put(LIST_ITEM_NAME, getContext().getString(R.string.balance_network));
        listItem.add(networkMap);

        HashMap<String, Object> cmccMap = new HashMap<String, Object>();
        cmccMap.put(LIST_ITEM_NAME, getContext().getString(R.string.balance_cmcc));
        listItem.add(cmccMap);

        HashMap<String, Object> unicomMap = new HashMap<String, Object>();
        unicomMap.put(LIST_ITEM_NAME, getContext().getString(R.string.balance_unicom));
        listItem.add(unicomMap);

        // The key and view-id arrays pair up by index, so item_image binds to the picture view and
        // item_name to the name view.
        SimpleAdapter listadapter = new SimpleAdapter(getContext(), listItem, R.layout.dialog_list_choose_item,
                new String[] { LIST_ITEM_IMAGE, LIST_ITEM_NAME }, new int[] { R.id.custome_item_picture,
                        R.id.custome_item_name });
        itemList.setAdapter(listadapter);
    }

    /**
     * tvTitle is null until onCreate runs initView, so calls made before the dialog is created are
     * silently ignored; the constructor title covers that case.
     */
    public void setDialogTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setDialogTitle(int id) {
        if (tvTitle != null) {
            tvTitle.setText(getContext().getString(id));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityDialer dialer = ActivityDialer.getInstance();
        if (dialer != null) {
            HashMap<?, ?> itemMap = (HashMap<?, ?>) parent.getItemAtPosition(position);
            String resultString = (String) itemMap.get(LIST_ITEM_NAME);
            if (!StringTools.isNull(resultString)) {
                if (resultString.equals(getContext().getString(R.string.balance_network))) {
                    getContext().startActivity(new Intent(getContext(), ActivityQueryBalance.class));
                }
            }
            DialogBalanceChooser.this.dismiss();
        }
    }
}
