/*
 * Adapts the list of charge packages to a grid of cells, each showing the recorded sum in yuan
 * with its remark in brackets. The selection state lives in each bean's isClik flag, and a cell
 * takes the highlighted or plain style only when getView runs again for it.
 */
package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.model.HttpRespChargeServiceModel;

import java.util.List;

public class ChargeGridAdapter extends BaseAdapter {

    private Context context;
    private List<HttpRespChargeServiceModel.DataBean.PaydhwxBean> dataList;


    public ChargeGridAdapter(Context context, List<HttpRespChargeServiceModel.DataBean.PaydhwxBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so callers must read the
     * selected bean from the list they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first time a cell is built, its three views are looked up once and kept in a
        // ViewHolder stored as the view's tag. Recycled cells reuse that holder and skip the
        // lookups.
        if (convertView ==null){
            convertView = View.inflate(context, R.layout.item_charge_service,null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.service_content_title);
            holder.content = (TextView) convertView.findViewById(R.id.service_content);
            holder.lay = (LinearLayout)convertView.findViewById(R.id.service_content_lay);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the styling of the bean it showed before.
        if (dataList.get(position).isClik()) {
            holder.lay.setBackgroundResource(R.drawable.charge_serve_item_yes);
            holder.title.setTextColor(context.getResources().getColor(R.color.main_style_color));
            holder.content.setTextColor(context.getResources().getColor(R.color.main_style_color));
        } else {
            holder.lay.setBackgroundResource(R.drawable.charge_serve_item_no);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_description));
            holder.content.setTextColor(context.getResources().getColor(R.color.text_description));
        }
        // A bean with recordedsum 100 shows "100元", and its remark is wrapped as "(remark)".
        holder.title.setText(dataList.get(position).getRecordedsum() + "元");
        holder.content.setText("("+dataList.get(position).getRemark()+")");
        return convertView;
    }


    /**
     * Holds the three views of one cell so getView can restyle them without searching the layout
     * again.
     */
    class ViewHolder{

        TextView title,content;
        LinearLayout lay;
    }


}
