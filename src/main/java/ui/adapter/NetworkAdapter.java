package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.sksuperking.R;

import java.util.List;

import org.json.JSONObject;

import support.zip.StringDecryptor;

public class NetworkAdapter extends ArrayAdapter {
    public Context context;
    public List<JSONObject> data;

    public int getCount() {
        return data.size();
    }

    public int getPosition(Object obj) {
        return super.getPosition((JSONObject) obj);
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position,parent);
    }

    public NetworkAdapter(Context context, List<JSONObject> objects) {
        super(context, R.layout.network_item, objects);
        this.data = objects;
        this.context = context;
    }

    public View buildView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.network_item, parent, false);

        ImageView icon = customView.findViewById(R.id.icon);
        TextView name = customView.findViewById(R.id.name);
        TextView info = customView.findViewById(R.id.info);

        try {
            JSONObject jsonObject = data.get(position);

            name.setText(jsonObject.getString(StringDecryptor.decrypt("","")));
            info.setText(jsonObject.getString(StringDecryptor.decrypt("","")));

            if (jsonObject.getString(StringDecryptor.decrypt("","")).isEmpty()) {
                info.setVisibility(View.GONE);
            } else {
                info.setVisibility(View.VISIBLE);
            }

            String serverName = jsonObject.getString(StringDecryptor.decrypt("","")).toLowerCase();

            if (serverName.contains(StringDecryptor.decrypt("","")) || serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_data);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_etisalat);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_du);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_ncell);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_stc);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_mobily);
            else if (serverName.contains(StringDecryptor.decrypt("","")) || serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_globe);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_smart);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_singtel);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_dhiraagu);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_lebera);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_opt);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(2131231082);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(2131231099);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_starhub);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_imagin);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_whatsapp);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_facebook);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_twitter);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_youtube);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_wechat);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_netflix);
            else if (serverName.contains(StringDecryptor.decrypt("","")))
                icon.setImageResource(R.drawable.ic_tiktok);
            else
                icon.setImageResource(R.drawable.ic_launcher);
        } catch (Exception ignored) {
        }
        return customView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }
}
