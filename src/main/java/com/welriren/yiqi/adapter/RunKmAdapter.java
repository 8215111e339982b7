/*
 * Shows one list row per kilometre of a run record, with its distance, speed and pace, using a
 * BaseAdapter that recycles rows through a ViewHolder stored in the view tag. setData swaps in the
 * list and redraws. getCount never returns less than 1, so a null or empty list still shows a
 * single "no data" row. getView treats every row except the last as a whole kilometre and measures
 * the last row as the leftover distance.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.RunRecordResult;
import com.welriren.yiqi.utils.RunUtils;

import java.text.DecimalFormat;
import java.util.List;

/*************************************************
 * Description: 每公里跑步adapter2
 ***********************************************
 */

public class RunKmAdapter extends BaseAdapter{
    private Context context;
    /**
     * Null until setData is called; getCount and getView both check for null or empty before
     * indexing into it.
     */
    private List<RunRecordResult.Data.RunKm> runKm;

    public RunKmAdapter(Context context) {
        this.context = context;
    }


    public void setData(List<RunRecordResult.Data.RunKm> runKm) {
        this.runKm = runKm;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return runKm == null || runKm.isEmpty() ? 1 : runKm.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a record, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view and stores the holder as its tag, so later
        // calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_run_km, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (runKm != null && runKm.size() > 0) {
            holder.runDistence.setText(String.valueOf(runKm.get(position).getDistance()));
            // Divides userTime by 3600 so that, if userTime is in seconds, the speed below comes
            // out per hour.
            float times = runKm.get(position).getUserTime() / 3600f;
            float km = 1;
            int dis = 1000;
            // Only the last row may be a partial kilometre: its distance minus its index gives the
            // leftover. For example, position 4 with distance 4.5 gives km 0.5 and dis 500; with
            // userTime 180, times is 0.05 and speed is 10.00.
            if (runKm.size() - 1 == position) {
                km = runKm.get(position).getDistance() - position;
                dis = (int) (km * 1000);
            }
            float speed = km / times;
            String speeds = new DecimalFormat("0.00").format(speed);
            holder.runSpeed.setText(speeds);
            // RunUtils builds the pace string from the row's time and dis in metres, which is 1000
            // for full rows.
            String steps = RunUtils.meanMinuesSpeed(runKm.get(position).getUserTime(), dis);
            holder.runTime.setText(steps);
        } else {
            // The placeholder row writes the no_data text into the time field only.
            holder.runTime.setText(R.string.no_data);

        }
        return convertView;
    }

    public class ViewHolder {
        public TextView runDistence;
        public TextView runTime;
        public TextView runSpeed;

        public ViewHolder(View itemView) {
            runDistence = (TextView) itemView.findViewById(R.id.runinfo_km);
            runTime = (TextView) itemView.findViewById(R.id.runinfo_time);
            runSpeed = (TextView) itemView.findViewById(R.id.runinfo_speed);
        }
    }

}
