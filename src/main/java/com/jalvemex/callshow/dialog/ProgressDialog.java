/*
 * Wraps one Dialog holding an image and a line of text, used either as an animated loading
 * indicator or as a static image with a message. showLoading runs the animation loaded from
 * R.anim.loading on the image, while showStatic swaps the image resource instead. dismiss hides
 * the dialog and also clears any running animation. Text is replaced only when a non-empty string
 * is given, so an empty call keeps the previous message.
 */
package com.jalvemex.callshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;

public final class ProgressDialog {

    private Dialog dialog;
    private ImageView imageView;
    private Animation animation;
    private TextView textContent;

    private Context context;
    public ProgressDialog(Context context){
        this.context=context;
        dialog= new Dialog(context,R.style.progress_Dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The window is centred and then shifted by lp.y, 400 pixels from the centred position.
        lp.y=400;
        dialog.getWindow().setAttributes(lp);

        View view=View.inflate(context,R.layout.dialog_progress_layout,null);
        imageView=(ImageView) view.findViewById(R.id.dialog_img);
        textContent=(TextView) view.findViewById(R.id.dialog_content);
        // The loading image is set as the background, so an image set later by showStatic is drawn
        // on top of it rather than replacing it.
        imageView.setBackgroundResource(R.mipmap.loading_white);
        dialog.addContentView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        animation= AnimationUtils.loadAnimation(context, R.anim.loading);
    }

    public void showLoading(String content){
        if(dialog!=null){
            if(imageView!=null){
                imageView.startAnimation(animation);
            }
            if(content!=null&&!TextUtils.isEmpty(content)){
                textContent.setText(content);
            }
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but touches outside cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * id is a string resource, resolved through the constructor's context.
     */
    public void showLoading(int id){
        showLoading(context.getString(id));
    }

    public void showStatic(String content,int resId){
        if(dialog!=null){
            if(imageView!=null){
                imageView.setImageResource(resId);
            }
            if(content!=null&&!TextUtils.isEmpty(content)){
                textContent.setText(content);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Works like the two-argument form, except that candel decides whether touching outside closes
     * the dialog.
     */
    public void showStatic(String content,int resId,boolean candel){
        if(dialog!=null){
            if(imageView!=null){
                imageView.setImageResource(resId);
            }
            if(content!=null&&!TextUtils.isEmpty(content)){
                textContent.setText(content);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(candel);
            dialog.show();
        }
    }
    public void showStatic(int id,int resId){
        showStatic(context.getString(id),resId);
    }


    /**
     * The animation is cleared even when the dialog is already hidden, so a dialog cancelled with
     * the back key stops animating on the next dismiss call.
     */
    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        if(imageView!=null){
            imageView.clearAnimation();
        }
    }
}
