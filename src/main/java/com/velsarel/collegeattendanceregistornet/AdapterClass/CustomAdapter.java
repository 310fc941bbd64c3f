package com.velsarel.collegeattendanceregistornet.AdapterClass;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velsarel.collegeattendanceregistornet.ClassModel.DataModel;
import com.velsarel.collegeattendanceregistornet.R;

import java.util.ArrayList;

/**
 * Adapter showing each DataModel as a card with class number, name and a checkbox that mirrors the
 * model's checked flag.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private ArrayList<DataModel> dataSet;

    public SparseBooleanArray selectedItems ;
    public static class MyViewHolder extends RecyclerView.ViewHolder  {

        TextView ClsNo;
        TextView Name;
        CardView CV;
        CheckBox ck;
        public SparseBooleanArray selectedItems ;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.ClsNo = (TextView) itemView.findViewById(R.id.clsno);
            this.Name = (TextView) itemView.findViewById(R.id.name);
            this.CV     = (CardView) itemView.findViewById(R.id.card_view_student);
            this.ck = (CheckBox) itemView.findViewById(R.id.checkbox);

            // A tap on the card only ever checks the box; it never unchecks it. The box's listener,
            // set on each bind, writes the state into that row's DataModel.
            CV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ck.setChecked(true);

                    Log.e("pos1", String.valueOf(  getAdapterPosition()));
                }
            });

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView clsno = holder.ClsNo;
        TextView name = holder.Name;
        final CheckBox ck = holder.ck;

        clsno.setText(dataSet.get(listPosition).getClsNo());
        name.setText(dataSet.get(listPosition).getName());

        // The checkbox state is re-applied from the model on every bind, because holders are
        // reused for different positions while scrolling. The previous row's listener is taken
        // off first, so only a change by the user is written to the model.
        ck.setOnCheckedChangeListener(null);
        ck.setChecked(dataSet.get(listPosition).isChecked());
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataSet.get(holder.getAdapterPosition()).setChecked(isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed in, so changes to that list need an adapter notify
        // call to show.
        return dataSet.size();
    }

    public CustomAdapter(ArrayList<DataModel> data) {
        this.dataSet = data;
    }
}
