/*
 * Feeds a list view with one row per sensor, showing its localized type name and its name. getView
 * inflates a row only when no recycled view is passed in and stores its two text views in a
 * ViewHolder kept as the view's tag. bindView then fills them for the sensor at that position. The
 * adapter keeps the list it is given by reference.
 */
package de.brivavel.android.sensmark.controller;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;

import java.util.List;

public class ListAdapterSensorsMain extends BaseAdapter {

    private List<Sensor> mList;
    private LayoutInflater mInflater;

    static public class ViewHolder {
        public TextView tvType;
        public TextView tvName;
    }

    public ListAdapterSensorsMain(Context context, List<Sensor> list) {
        setmInflater((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        setmList(list);
    }

    public int getCount() {
        return getmList().size();
    }

    public Object getItem(int position) {
        return getmList().get(position);
    }

    public long getItemId(int position) {

        // The id is the sensor type, so two sensors of the same type report the same id.
        return getmList().get(position).getType();
    }

    public String getItemName(int position) {

        return getmList().get(position).getName();
    }

    public View getView(int position, View itemView, ViewGroup parent) {

        Sensor item = getmList().get(position);

        // Reuse convertView if possible
        if (itemView == null) {
            // Inflated without a parent view, so this call applies no parent layout parameters to
            // the row's root.
            itemView = getmInflater().inflate(R.layout.list_item_sensor, null);

            ViewHolder holder = new ViewHolder();
            holder.tvType = (TextView)itemView.findViewById(R.id.sensor_type);
            holder.tvName = (TextView)itemView.findViewById(R.id.sensor_name);

            itemView.setTag(holder);

        }

        // A recycled view already carries its holder, so the lookups by id are not repeated.
        ViewHolder holder = (ViewHolder)itemView.getTag();

        bindView(holder, itemView.getResources(), item);
        return itemView;
    }

    private void bindView(ViewHolder holder, Resources res, Sensor item) {

        // A sensor whose vendor matches GOOGLE_INC, ignoring case, gets the virtual label
        // appended. The type name can stay empty only when that suffix was not added. In that case
        // the sensor name moves into the type field, and the name field is made invisible, which
        // keeps its layout space.
        String type = StaticHelper.getTypeName(res, item.getType());

        if (item.getVendor().equalsIgnoreCase(MyConstants.GOOGLE_INC))
            type = type + " " + res.getString(R.string.virtual);

        if (!type.equals("")) {
            holder.tvType.setText(type);
            holder.tvName.setText(item.getName());
            // Has to be set back to visible, because a recycled row may have been hidden by the
            // else branch.
            holder.tvName.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvType.setText(item.getName());
            holder.tvName.setVisibility(View.INVISIBLE);
        }
    }

	public List<Sensor> getmList() {
		return mList;
	}

	public void setmList(List<Sensor> mList) {
		this.mList = mList;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

}
