/*
 * Binds each stranger-contact record to a row of the blacklist list, showing its number and name.
 * The row is a swipeable item whose menu opens from the right only, and taps on its delete text
 * are reported through the adapter's item-child click listener.
 */
package com.jalvemex.callshow.adapter;

import cn.ljp.swipemenu.SwipeMenuLayout;
import cn.ljp.swipemenu.SwipeMenuStateListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.StrangerContactsModel;

public class BlackListAdapter extends BaseQuickAdapter<StrangerContactsModel,BaseViewHolder> {
    public BlackListAdapter() {
        super(R.layout.item_recy_blacklist);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrangerContactsModel item) {
        helper.setText(R.id.item_recy_blacklist_phone_tv,item.getContractsNum());
        helper.setText(R.id.item_recy_blacklist_name_tv,item.getContractsName());
        // Taps on delete_tv do not remove anything here; they go to whatever listener the owner
        // sets with setOnItemChildClickListener, which must do the removal.
        helper.addOnClickListener(R.id.delete_tv);

        SwipeMenuLayout view = helper.getView(R.id.swipe_menu_layout);
        // Swiping is on and the left menu is off, so only the right-hand menu holding the delete
        // text can be revealed.
        view.setEnableSwipe(true);
        view.setEnableLeftMenu(false);
        view.setOpenChoke(false);
        view.setClickMenuAndClose(false);

        //也可以通过xml属性设置
        view.expandMenuAnim();  // 展开右侧菜单
        view.closeMenuAnim();   // 收起右侧菜单
        view.isExpandMenu();    // 判断右侧菜单是否处于展开状态

        //监听菜单状态
        view.setSwipeMenuStateListener(new SwipeMenuStateListener() {
            @Override
            public void menuIsOpen(boolean isOpen) {
            }
        });
    }
}
