/*
 * Supplies the nearby screen's expandable list, where each group row is a stop and its children
 * are the lines serving it. groupData may hold either NearByModel.NearByNearLinesItem or
 * NearByModelGov entries. Each method branches with instanceof and treats any entry that is not
 * the first type as NearByModelGov. Only NearByModelGov lines show real-time arrival text.
 */
package com.rentavex.gzbus.section.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.customviews.InfoTypeTextView;
import com.rentavex.gzbus.section.nearby.model.NearByModel;
import com.rentavex.gzbus.section.nearby.model.NearByModelGov;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;

import java.util.ArrayList;

public class NearByAdapter extends BaseExpandableListAdapter {
    /**
     * A raw list of mixed model types, set through setList. It is null until then, and
     * getGroupCount reports 0 while it is null.
     */
    private ArrayList groupData;
    private Context context;





    public NearByAdapter(Context context) {
        super();
        this.context=context;
    }


    /**
     * Stores the given list reference as is. Passing null makes the list show no groups.
     */
    public void setList(ArrayList Data){
        this.groupData=Data;
    }





    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled rows reuse convertView, so the layout is inflated only when no view is
        // supplied.
        if (convertView==null){
            LayoutInflater inflater=LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.item_nearby_section,parent,false);
        }
        //停靠点编号
        TextView text=convertView.findViewById(R.id.nearby_item_number);

        //区分类型进行填充
        Object item = getGroup(groupPosition);

        // The stop label comes from getSn for the first model type and from getN for the other.
        if (item instanceof NearByModel.NearByNearLinesItem) {
            NearByModel.NearByNearLinesItem stop=(NearByModel.NearByNearLinesItem)item;
            text.setText(stop.getSn());
        }else {
            NearByModelGov govStop=(NearByModelGov)item;
            text.setText(govStop.getN());
        }

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        if (groupData!=null){
            return groupData.size();
        }

        return 0;
    }


    /**
     * Group and child ids are plain positions.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }




    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView==null){
            LayoutInflater inflater=LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.item_nearby_cell,parent,false);
        }

        //线路名
        TextView lineNumber=(TextView)convertView.findViewById(R.id.nearby_item_number);
        //线路方向
        TextView station=(TextView)convertView.findViewById(R.id.nearby_item_station);
        //实时信息
        TextView info=(TextView)convertView.findViewById(R.id.nearby_item_info);
        InfoTypeTextView direction=convertView.findViewById(R.id.nearby_item_direction);

        Object item = getChild(groupPosition, childPosition);

        // For the first model type, direction 0 is shown as up (上行) and any other value as down
        // (下行).
        if (item instanceof NearByModel.NearByNearLinesItem.NearByLinesItem){
            NearByModel.NearByNearLinesItem.NearByLinesItem lineItem=(NearByModel.NearByNearLinesItem.NearByLinesItem)item;

            lineNumber.setText(lineItem.getLine().getName());
            station.setText("开往:"+lineItem.getLine().getEndSn());
            //info不做变化

            //根据方向显示上行或下行
            if (lineItem.getLine().getDirection()==0){
                direction.setInfoUpState("上行");
            }else{
                direction.setInfoDownState("下行");
            }
        }else{
            // getD is parsed as an integer, so a value that is not a number throws
            // NumberFormatException.
            StopLineItemGov govLine=(StopLineItemGov)item;

            lineNumber.setText(govLine.getRn());
            station.setText("开往:"+govLine.endStopName());

            //根据方向显示上行或下行
            if (Integer.parseInt(govLine.getD())==0){
                direction.setInfoUpState("上行");
            }else{
                direction.setInfoDownState("下行");
            }

            //实时信息
            if (govLine.isSetInfo()){
                if (govLine.getMin()==null||govLine.getStopCount()==null||govLine.getMin()<0||govLine.getStopCount()<0){
                    info.setText("尚未发车");
                    info.setTextColor(context.getResources().getColor(R.color.COLOR_T_Sub));
                }else if (govLine.getStopCount()==0){
                        info.setText("即将到站");
                        info.setTextColor(context.getResources().getColor(R.color.colorMain));

                }else if (govLine.getStopCount()<=2) {
                    info.setText(govLine.getMin() + "分·" + govLine.getStopCount() + "站");
                    info.setTextColor(context.getResources().getColor(R.color.colorMain));
                }else {
                    info.setText(govLine.getMin() + "分·" + govLine.getStopCount() + "站");
                    info.setTextColor(context.getResources().getColor(R.color.COLOR_T_Sub));
                }

            }else{
                //输出为空
                info.setText("");
            }
        }


        return convertView;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A child comes from getLines() for the first model type and from getL() for the other,
        // indexed by childPosition.
        Object item = groupData.get(groupPosition);
        if (item instanceof NearByModel.NearByNearLinesItem) {
            return ((NearByModel.NearByNearLinesItem) item).getLines().get(childPosition);
        }else {
            return ((NearByModelGov) item).getL().get(childPosition);
        }
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A null getL() on NearByModelGov counts as no children. getLines() on the other type is
        // used without a null check.
        if (groupData!=null) {
            Object item = groupData.get(groupPosition);
            if (item instanceof NearByModel.NearByNearLinesItem) {
                return ((NearByModel.NearByNearLinesItem) item).getLines().size();
            }else {
                NearByModelGov govStop=((NearByModelGov) item);
                if (govStop.getL() == null) {
                    return 0;
                }else {
                    return govStop.getL().size();
                }
            }
        }
        return 0;
    }


    /**
     * The child position is the id, so ids repeat across groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
