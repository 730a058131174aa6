/*
 * Feeds a spinner-style list of Currency entries, inflating one label per position that shows the
 * currency name, or the symbol when the name is empty.
 */
package com.brabenor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabenor.app.R;
import com.brabenor.app.model.Currency;

import java.util.ArrayList;

public class CurrencyAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<Currency> currencies;

    public CurrencyAdapter(Context context, ArrayList<Currency> currencies) {
        this.context = context;
        this.currencies = currencies;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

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

        // A new view is inflated on each call; convertView is not reused.
        View view = inflater.inflate(R.layout.currency_spinner_item, null);

        TextView textView=(TextView) view.findViewById(R.id.name);
        // equals("") matches only the exact empty string, so a name made of spaces is still shown
        // as the label.
        textView.setText(!currencies.get(position).getCurrencyName().equals("")?currencies.get(position).getCurrencyName():currencies.get(position).getCurrencySymbol());
        return view;
    }

}
