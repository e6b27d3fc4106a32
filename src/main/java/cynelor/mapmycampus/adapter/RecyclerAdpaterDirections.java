/*
 * Turns a list of route DirectionSteps into cards. Each card shows the step's distance,
 * instruction text and time, and shows the maneuver label only when the maneuver text is not
 * empty. Each holder looks up its four views once, and binding only sets their content.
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

public class RecyclerAdpaterDirections extends RecyclerView.Adapter<RecyclerAdpaterDirections.DepartmentHolder> {
    private List<Block.DirectionSteps> listDirections;

    public RecyclerAdpaterDirections(List<Block.DirectionSteps> directionSteps) {
        // Keeps the caller's list directly, so the steps shown are whatever that list holds when
        // rows bind.
        this.listDirections = directionSteps;
    }

    @NonNull
    @Override
    public DepartmentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_directions, viewGroup, false);
        return new DepartmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentHolder departmentHolder, int i) {
        departmentHolder.txtDirectionDistance.setText(listDirections.get(i).getDistance());
        // The instruction text is set as a plain string, so any markup in it appears as written.
        departmentHolder.txtDirectionHtml.setText(listDirections.get(i).getHtml());
        departmentHolder.txtDirectionTime.setText(listDirections.get(i).getTime());
        // Both branches set visibility because holders are recycled: without the VISIBLE branch, a
        // row that once hid its maneuver label would keep it hidden for a later step that has one.
        if (String.valueOf(listDirections.get(i).getManeuver()).isEmpty()) {
            departmentHolder.txtDirectionManeuver.setVisibility(View.GONE);
        } else {
            departmentHolder.txtDirectionManeuver.setVisibility(View.VISIBLE);
            departmentHolder.txtDirectionManeuver.setText(listDirections.get(i).getManeuver());
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the number of steps in the list at that moment.
        return listDirections.size();
    }

    class DepartmentHolder extends RecyclerView.ViewHolder {
        private TextView txtDirectionDistance, txtDirectionHtml, txtDirectionManeuver, txtDirectionTime;

        DepartmentHolder(@NonNull View itemView) {
            super(itemView);
            txtDirectionHtml = itemView.findViewById(R.id.txt_item_direction_html);
            txtDirectionManeuver = itemView.findViewById(R.id.txt_item_direction_maneuver);
            txtDirectionTime = itemView.findViewById(R.id.txt_item_direction_time);
            txtDirectionDistance = itemView.findViewById(R.id.txt_item_direction_distance);
        }
    }
}
