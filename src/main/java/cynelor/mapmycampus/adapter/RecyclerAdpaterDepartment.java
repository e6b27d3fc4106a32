/*
 * Binds Departments entries to department cards, showing each one's floor and name and keeping the
 * caller's list as given.
 */
package cynelor.mapmycampus.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cynelor.mapmycampus.R;
import cynelor.mapmycampus.model.Block;

public class RecyclerAdpaterDepartment extends RecyclerView.Adapter<RecyclerAdpaterDepartment.DepartmentHolder> {

    private List<Block.Departments> departmentsList;

    public RecyclerAdpaterDepartment(List<Block.Departments> departmentsList) {
        // The list is stored by reference, so the adapter shows whatever that list holds when it
        // binds.
        this.departmentsList = departmentsList;
    }

    @NonNull
    @Override
    public DepartmentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_dept, viewGroup, false);
        return new DepartmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentHolder departmentHolder, int i) {
        // Position i indexes the list directly, so the cards show in list order.
        departmentHolder.txtDeptFloor.setText(departmentsList.get(i).getDeptFloor());
        departmentHolder.txtDeptName.setText(departmentsList.get(i).getDeptName());
    }

    @Override
    public int getItemCount() {
        // The count is read on each call, so entries added to the shared list appear after a
        // notify.
        return departmentsList.size();
    }

    class DepartmentHolder extends RecyclerView.ViewHolder {
        private TextView txtDeptName, txtDeptFloor;

        DepartmentHolder(@NonNull View itemView) {
            super(itemView);
            txtDeptFloor = itemView.findViewById(R.id.txt_item_dept_floor);
            txtDeptName = itemView.findViewById(R.id.txt_item_dept_name);
        }
    }
}
