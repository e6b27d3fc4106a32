/*
 * Fills a RecyclerView with food menu items, putting each MenuModel's name and price into the two
 * text views that each holder finds once when it is created.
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
import cynelor.mapmycampus.model.MenuModel;

public class RecyclerAdapterFoodMenu extends RecyclerView.Adapter<RecyclerAdapterFoodMenu.MenuHolder> {

    /**
     * The adapter keeps the caller's list rather than a copy, so changes the caller makes appear
     * once the adapter is notified.
     */
    List<MenuModel> listMenuItem;

    public RecyclerAdapterFoodMenu(List<MenuModel> items) {
        this.listMenuItem = items;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_nearby, viewGroup, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder menuHolder, int i) {
        // Position i indexes the list directly, so the rows follow list order.
        menuHolder.txtItemName.setText(listMenuItem.get(i).getName());
        menuHolder.txtItemPrice.setText(listMenuItem.get(i).getPrice());
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw.
        return listMenuItem.size();
    }

    class MenuHolder extends RecyclerView.ViewHolder {

        private TextView txtItemName, txtItemPrice;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txt_item_food_name);
            txtItemPrice = itemView.findViewById(R.id.txt_item_food_price);
        }
    }
}
