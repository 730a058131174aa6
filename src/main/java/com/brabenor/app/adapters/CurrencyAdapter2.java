package com.brabenor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabenor.app.R;
import com.brabenor.app.model.Category;

import java.util.ArrayList;

/**
 * Spinner adapter that shows getName() of each Category in currency_spinner_item.
 */
public class CurrencyAdapter2 extends BaseAdapter {

    Context context;
    ArrayList<Category> categories;
    LayoutInflater inflater;

    public CurrencyAdapter2(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each call
        // returns a fresh view.
        convertView = inflater.inflate(R.layout.currency_spinner_item, null);

        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        nameView.setText(categories.get(position).getName());

        return convertView;
    }
}
