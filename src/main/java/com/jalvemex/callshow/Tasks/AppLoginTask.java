/*
 * Posts a login form, shows a progress dialog while it runs, and sends the reply to one of three
 * abstract callbacks that each caller implements. A reply that parses and has a msg header goes to
 * handleLoginSuccess. A parse failure, or a reply without msg, goes to handleLoginFailure. A
 * network or HTTP error goes to handleError. xUtils calls onFinished after success, error or
 * cancel, so the dialog is dismissed on every path.
 */
package com.jalvemex.callshow.Tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.http.HttpURL;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.HttpRespSession;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;

import org.xutils.common.Callback;

import java.util.Map;

/**
 * 登录任务：提交登录请求，解析返回的会话信息后交给调用者处理
 */
public abstract class AppLoginTask {

    /**
     * Used both to show the progress dialog and by subclasses, so it must be a context that can
     * host a dialog.
     */
    protected Context context;

    public AppLoginTask(Context context) {
        this.context = context;
    }

    /**
     * 登录
     *
     * @param requestParams datas 参数（已加密）
     */
    public void login(Map<String, Object> requestParams) {
        // Shown before the request is queued, so it is already up when any callback arrives. Only
        // onFinished closes it.
        SystemUtils.showPD(context);
        HttpXUtils.postByMap(HttpURL.REQUEST_LOGIN, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("登录", result);
                // Starts as null, so a reply that fails to parse reaches handleLoginFailure with a
                // null argument.
                HttpRespSession model = null;
                try {
                    model = JSON.parseObject(result, HttpRespSession.class);
                } catch (Exception e) {
                    LogUtils.e("登录", "数据解析失败");
                }
                // Success here means only that a msg header is present, whatever its status.
                // handleLoginSuccess must check the status itself.
                if (model != null && model.getMsg() != null) {
                    handleLoginSuccess(model);
                } else {
                    handleLoginFailure(model);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs only the exception text. The subclass gets no details, only the handleError
                // call.
                LogUtils.e("登录", ex.toString());
                handleError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                SystemUtils.dismissPD();
            }
        });
    }

    /**
     * Receives the parsed reply. Its data, session id and expiry times may still be null.
     */
    public abstract void handleLoginSuccess(HttpRespSession result);

    /**
     * Receives null when parsing failed, or a model whose msg is null.
     */
    public abstract void handleLoginFailure(HttpRespSession result);

    /**
     * Called on network or server errors, after logging and before the dialog is dismissed.
     */
    public abstract void handleError();
}
