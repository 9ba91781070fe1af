/*
 * Base activity for swipe-back screens that share a title bar with a back button, a title and a
 * menu slot. Subclasses call viewInit after their layout is set, since it looks views up by id.
 * viewInit sizes the swipe edge, hides the menu, makes the back button finish the activity and
 * applies an immersive status bar. The other helpers null-check their views, so layouts without a
 * title bar still work. askGeolocationPermission answers a web page's location request through a
 * confirmation dialog.
 */
package talvimex.sip.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solreren.hidecall.R;
import cn.solreren.services.DisplayTools;

import talvimex.sip.ui.utils.StatusBarUtil;
import talvimex.sip.utils.StringTools;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MyBaseActivity extends SwipeBackActivity {
    /**
     * Taken from the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected ImageView ivBack;
    protected TextView tvTitle;
    protected LinearLayout layoutTitle;
    protected LinearLayout layoutMenu;
    protected ImageView ivMenu;
    protected TextView tvMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void viewInit() {
        // The swipe-back edge is one sixth of the window width; a 1080 px window gives a 180 px
        // edge.
        getSwipeBackLayout().setEdgeSize(DisplayTools.getWindowWidth(this) / 6);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        layoutMenu = (LinearLayout) this.findViewById(R.id.layout_menu);
        ivMenu = (ImageView) this.findViewById(R.id.iv_menu);
        tvMenu = (TextView) this.findViewById(R.id.tv_menu);
        if (layoutMenu != null) {
            // INVISIBLE keeps the menu's space in the title bar until setMyCustomerMenu makes it
            // visible.
            layoutMenu.setVisibility(View.INVISIBLE);
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyBaseActivity.this.finish();
                }
            });
        }
        StatusBarUtil.setImmersiveStatusBar(this, true);
    }

    /** 网页请求定位时先问用户：允许才给，拒绝不给，都不记住 */
    protected void askGeolocationPermission(final String origin, final GeolocationPermissions.Callback callback) {
        // The web callback is invoked only from a button click, so the page gets no answer while
        // the dialog is open.
        TalvimexDialog dialog = new TalvimexDialog(MyBaseActivity.this, new TalvimexDialog.TalvimexDialogListener() {
            @Override
            public void onOkClick() {
                callback.invoke(origin, true, false);// 第二个参数是否同意定位权限，第三个参数是否希望内核记住
            }

            @Override
            public void onCancelClick() {
                callback.invoke(origin, false, false);
            }
        }, "提示", "是否允许" + origin + "获取您的位置？", true, false, true);
        dialog.show();
        // The button labels are replaced after show().
        dialog.setOKString("允许");
        dialog.setCancelString("拒绝");
    }

    protected void hideBackButton() {
        if (ivBack != null) {
            ivBack.setVisibility(View.INVISIBLE);
        }
    }

    protected void showBackButton() {
        if (ivBack != null) {
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    protected void setMyTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * An icon wins over text. When ivMenu exists and resIden is non-null, the image shows and the
     * text hides. Otherwise the text is used only if StringTools.isNull rejects nothing. If
     * neither holds, nothing changes. Each branch touches all three menu views, so a layout with
     * one of them must contain all three.
     */
    protected void setMyCustomerMenu(Integer resIden, String strMenu) {
        if (ivMenu != null && resIden != null) {
            ivMenu.setImageResource(resIden.intValue());
            ivMenu.setVisibility(View.VISIBLE);
            tvMenu.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.VISIBLE);
        } else if (tvMenu != null && !StringTools.isNull(strMenu)) {
            tvMenu.setText(strMenu);
            ivMenu.setVisibility(View.GONE);
            tvMenu.setVisibility(View.VISIBLE);
            layoutMenu.setVisibility(View.VISIBLE);
        }
    }
}
