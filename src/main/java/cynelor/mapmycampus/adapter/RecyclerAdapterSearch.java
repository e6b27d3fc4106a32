/*
 * Lists departments and narrows them by typed text. departmentsList holds every department and
 * departmentsListFiltered holds what is shown. Both point to the same list until the first filter
 * result arrives. getFilter's worker builds the matches, publishResults swaps the shown list on
 * the main thread and redraws, and binding and clicks read only the shown list. A tapped row hands
 * its Departments object to the listener given at construction.
 */
package cynelor.mapmycampus.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cynelor.mapmycampus.R;
import cynelor.mapmycampus.model.Block;

public class RecyclerAdapterSearch extends RecyclerView.Adapter<RecyclerAdapterSearch.DepartmentHolder> implements Filterable {

    private static final String TAG = "RecyclerAdapterSearch";
    private List<Block.Departments> departmentsList, departmentsListFiltered;
    private deptAdapterListener deptAdapterListener;

    public RecyclerAdapterSearch(List<Block.Departments> departmentsList, deptAdapterListener listener) {
        this.departmentsList = departmentsList;
        // Until a filter publishes, both fields share one list, so the row count is the full
        // count.
        this.departmentsListFiltered = departmentsList;
        this.deptAdapterListener = listener;
    }

    @NonNull
    @Override
    public DepartmentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search, viewGroup, false);
        return new DepartmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentHolder departmentHolder, int i) {
        // Any exception while binding is printed and the row keeps whatever text its recycled
        // views held before.
        try {
            Block.Departments mDepartments = departmentsListFiltered.get(i);
            departmentHolder.txtDeptName.setText(mDepartments.getDeptName());
            departmentHolder.txtDeptBlock.setText(mDepartments.getDeptBlock());
            departmentHolder.txtDeptFloor.setText(mDepartments.getDeptFloor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Both sizes are logged on every call, which RecyclerView makes often.
        Log.d(TAG, "getItemCount: " + departmentsList.size());
        Log.d(TAG, "getItemCount: " + departmentsListFiltered.size());
        return departmentsListFiltered.size();
    }

    class DepartmentHolder extends RecyclerView.ViewHolder {
        private TextView txtDeptName, txtDeptBlock, txtDeptFloor;

        DepartmentHolder(@NonNull View itemView) {
            super(itemView);
            txtDeptBlock = itemView.findViewById(R.id.txt_item_search_dept_block);
            txtDeptFloor = itemView.findViewById(R.id.txt_item_search_dept_floor);
            txtDeptName = itemView.findViewById(R.id.txt_item_search_dept_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the holder's current position in the shown list, so
                    // a tap after refiltering reports the item now on screen, not the one first
                    // bound there.
                    deptAdapterListener.onDeptSelected(departmentsListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so no state is kept between filters except the two
        // list fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Block.Departments> results;
                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    results = departmentsList;
                } else {
                    List<Block.Departments> filteredList = new ArrayList<>();
                    for (Block.Departments departments : departmentsList) {
                        // The query and the name, serial number and nickname are all lowercased,
                        // and a substring match in any one of them is enough. For example, "phy"
                        // matches a department named "Physics".
                        if (departments.getDeptName().toLowerCase().contains(charString.toLowerCase()) || departments.getDeptSrNo().toLowerCase().contains(charString.toLowerCase()) || departments.getDeptNickName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(departments);
                        }
                    }
                    results = filteredList;
                }

                // performFiltering runs on the Filter's worker thread, so the shown list changes
                // only in publishResults, on the main thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result replaces the list reference outright, and notifyDataSetChanged
                // redraws every row because there is no item-level diff.
                departmentsListFiltered = (ArrayList<Block.Departments>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A callback that lets the host react to a chosen department without the adapter knowing about
     * the host.
     */
    public interface deptAdapterListener {
        void onDeptSelected(Block.Departments departments);
    }
}
