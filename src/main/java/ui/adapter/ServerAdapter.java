package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.sksuperking.R;

import java.util.ArrayList;

public class ServerAdapter extends ArrayAdapter<String[]> {

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    public ServerAdapter(Context context, ArrayList<String[]> objects) {
        super(context, R.layout.server_item, objects);
    }

    public String[] getItem(int position) {
        return super.getItem(position);
    }

    public View buildView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View customView = inflater.inflate(R.layout.server_item, parent, false);

        TextView name = customView.findViewById(R.id.name);
        TextView info = customView.findViewById(R.id.info);

        name.setText(super.getItem(position)[0]);
        info.setText(super.getItem(position)[1]);

        info.setVisibility(super.getItem(position)[1].isEmpty() ? View.GONE : View.VISIBLE);

        return customView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }
}
