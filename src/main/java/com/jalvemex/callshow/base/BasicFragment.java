/*
 * Base fragment that loads its data lazily: loadData() runs only once the fragment's views exist
 * and it is visible to the user, whichever happens last. Subclasses supply getLayout() and
 * initViews(). onCreateView inflates the layout and marks the views as ready. setUserVisibleHint
 * and onActivityCreated then each decide whether to call loadData().
 */
package com.jalvemex.callshow.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvemex.callshow.bean.UserInfoModel;
import com.jalvemex.callshow.db.UserInfoDao;

public abstract class BasicFragment extends Fragment {

    /**
     * 是否加载完成,在loadData()方法中將isLoadDataCompleted賦值為true
     */
    private boolean isLoadDataCompleted;
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisible;

    /**
     * views是否已创建
     */
    private boolean isViewCreated;

    //当前用户
    public UserInfoModel currenUser;
    /**
     * 显示toast
     */
    private static Toast toast;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView; then nothing loads here, and
        // onActivityCreated covers that case through getUserVisibleHint().
        if (isVisibleToUser) {
            //只有在views被创建之后才进行loadData.
            if (isViewCreated) {
                if (!isLoadDataCompleted) {
                    loadData();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initViews(view);
        // 标记已经创建完views
        isViewCreated = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is visible from the start, whose hint was set before its views
        // existed.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * Overrides should call super so the completion flag is set and the current user is read;
     * otherwise each later visibility change runs loadData() again.
     */
    public void loadData() {
        //执行数据加载操作
        isLoadDataCompleted = true;
        currenUser = UserInfoDao.getInstance(getActivity()).getLoginUserInfo();
    }

    public void showToast(String text) {

        if (!TextUtils.isEmpty(text)) {
            if (toast == null) {
                // This static toast is separate from BasicActivity's and is built from the first
                // host activity that shows one.
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    public void showToast(int text) {
        if (!TextUtils.isEmpty(getActivity().getResources().getString(text))) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), getResources().getString(text), Toast.LENGTH_SHORT);
            } else {
                toast.setText(getResources().getString(text));
            }
            toast.show();
        }
    }

    public abstract int getLayout();

    public abstract void initViews(View view);
}
