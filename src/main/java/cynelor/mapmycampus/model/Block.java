package cynelor.mapmycampus.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place on the campus map, such as a building, a cafe or a gate. The tag names its category and
 * the title is what the map, the spinner and the details sheet show.
 */
public class Block implements ClusterItem {

    /**
     * Fields are set only in the constructor, and no setters exist.
     */
    private LatLng position;
    private String tag;
    private String title;
    private String img;
    private String address;
    private String plusCode;

    /**
     * Copy of a place without its details; image, address and plus code are empty strings, never
     * null.
     */
    public Block(LatLng position, String tag, String title) {
        this(position, tag, title, "", "", "");
    }

    /**
     * An empty img means the place has no picture.
     */
    public Block(LatLng position, String tag, String title, String img, String address, String plusCode) {
        // Values are stored as given. Nothing here checks for null.
        this.position = position;
        this.tag = tag;
        this.title = title;
        this.img = img;
        this.address = address;
        this.plusCode = plusCode;
    }

    /**
     * The clustering library places the marker at this position.
     */
    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    /**
     * ClusterItem asks for this title as well. The map, the spinner and the details sheet show it.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public String getPlusCode() {
        return plusCode;
    }

    /**
     * Only the title, so logged lists stay readable.
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * A department and where to find it. The block is the title of the place that houses it.
     */
    public static class Departments {

        /**
         * Floor and serial number are kept as display text, not as numbers.
         */
        private String deptName;
        private String deptBlock;
        private String deptFloor;
        private String deptSrNo;
        private String deptNickName;

        public Departments(String deptName, String deptBlock, String deptFloor, String deptSrNo, String deptNickName) {
            this.deptName = deptName;
            this.deptBlock = deptBlock;
            this.deptFloor = deptFloor;
            this.deptSrNo = deptSrNo;
            this.deptNickName = deptNickName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDeptBlock() {
            return deptBlock;
        }

        public String getDeptFloor() {
            return deptFloor;
        }

        public String getDeptSrNo() {
            return deptSrNo;
        }

        public String getDeptNickName() {
            return deptNickName;
        }

        /**
         * Only the name, so logged lists stay readable.
         */
        @Override
        public String toString() {
            return deptName;
        }
    }

    /**
     * One step of a route as the Directions API describes it. The html text keeps its markup, and
     * the maneuver is an empty string when the step has none.
     */
    public static class DirectionSteps {

        /**
         * Distance and time are the API's display texts, such as "20 m" and "1 min".
         */
        private String distance;
        private String html;
        private String time;
        private String maneuver;

        public DirectionSteps(String distance, String html, String time, String maneuver) {
            this.distance = distance;
            this.html = html;
            this.time = time;
            this.maneuver = maneuver;
        }

        public String getDistance() {
            return distance;
        }

        public String getHtml() {
            return html;
        }

        public String getTime() {
            return time;
        }

        public String getManeuver() {
            return maneuver;
        }
    }
}
