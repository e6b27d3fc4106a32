package cynelor.mapmycampus.helpers;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cynelor.mapmycampus.model.Block;

/**
 * Reads the app's raw JSON files (blocks, all_depts, departments) into model objects. Every read
 * consumes and closes the given stream.
 */
public class Utility {

    /**
     * The spinner treats position 0 as "nothing chosen", so this text goes first.
     */
    private static final String SPINNER_PLACEHOLDER = "Select destination";

    /**
     * Reads raw/blocks: an array of places, each with title, tag, lat, lng, address, plus_code and
     * img. Missing address, plus_code or img become empty strings.
     */
    public List<Block> read(InputStream inputStream) throws IOException, JSONException {
        List<Block> blocks = new ArrayList<>();
        // The whole file is read into memory before any of it is parsed.
        JSONArray jsonArray = new JSONArray(readStream(inputStream));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonBlock = jsonArray.getJSONObject(i);
            LatLng position = new LatLng(jsonBlock.getDouble("lat"), jsonBlock.getDouble("lng"));
            // The Block constructor takes tag before title, and img before address and plus_code,
            // which is not the order of the JSON keys.
            blocks.add(new Block(position,
                    jsonBlock.getString("tag"),
                    jsonBlock.getString("title"),
                    jsonBlock.optString("img", ""),
                    jsonBlock.optString("address", ""),
                    jsonBlock.optString("plus_code", "")));
        }
        return blocks;
    }

    /**
     * Reads raw/all_depts: an array of departments, each with name, block, floor, sr_no and
     * nickname. Returns an ArrayList because the search adapter's filter casts to one.
     */
    public ArrayList<Block.Departments> readAllDept(InputStream inputStream) throws IOException, JSONException {
        ArrayList<Block.Departments> departments = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(readStream(inputStream));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonDept = jsonArray.getJSONObject(i);
            // All five keys are required. One missing key throws, and no list is returned.
            departments.add(new Block.Departments(jsonDept.getString("name"),
                    jsonDept.getString("block"),
                    jsonDept.getString("floor"),
                    jsonDept.getString("sr_no"),
                    jsonDept.getString("nickname")));
        }
        return departments;
    }

    /**
     * Reads raw/departments, an array of groups, each with a place title and its departments
     * (name, floor, sr_no, nickname), and returns the departments of the place whose title equals
     * the given one. A title with no group gives an empty list. A read failure is reported as a
     * JSONException, the only exception the caller handles.
     */
    public List<Block.Departments> readDepartment(InputStream inputStream, String title) throws JSONException {
        String json;
        try {
            // readStream closes the stream even when reading fails.
            json = readStream(inputStream);
        } catch (IOException e) {
            // Only the message of the IOException is carried over.
            throw new JSONException("Could not read departments: " + e.getMessage());
        }
        List<Block.Departments> departments = new ArrayList<>();
        JSONArray jsonGroups = new JSONArray(json);
        for (int i = 0; i < jsonGroups.length(); i++) {
            JSONObject jsonGroup = jsonGroups.getJSONObject(i);
            String blockTitle = jsonGroup.getString("title");
            // The match is exact and case-sensitive. Several groups with the same title all
            // contribute, in file order.
            if (blockTitle.equals(title)) {
                JSONArray jsonDepts = jsonGroup.getJSONArray("departments");
                for (int j = 0; j < jsonDepts.length(); j++) {
                    JSONObject jsonDept = jsonDepts.getJSONObject(j);
                    departments.add(new Block.Departments(jsonDept.getString("name"),
                            blockTitle,
                            jsonDept.getString("floor"),
                            jsonDept.getString("sr_no"),
                            jsonDept.getString("nickname")));
                }
            }
        }
        return departments;
    }

    /**
     * Spinner labels: the placeholder first, then each block's title in list order.
     */
    public List<String> readListTitles(List<Block> blocks) {
        List<String> titles = new ArrayList<>();
        // With the placeholder at index 0, the block at list index i sits at spinner position i +
        // 1.
        titles.add(SPINNER_PLACEHOLDER);
        for (Block block : blocks) {
            titles.add(block.getTitle());
        }
        return titles;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    private String readStream(InputStream inputStream) throws IOException {
        // The charset is named explicitly, so the device default has no effect.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } finally {
            // Closing the reader also closes the given stream, on both return and throw.
            reader.close();
        }
    }
}
