/*
 * Shared StatusEntry instances, each pairing a numeric code from 0 to 12 with an empty label.
 * unknown and none both carry code 0, so comparing codes cannot tell them apart, but comparing
 * references can.
 */
package unnamed;

public class StatusTypes {
    public static StatusEntry unknown = new StatusEntry(0, "");
    public static StatusEntry none = new StatusEntry(0, "");
    public static StatusEntry pending = new StatusEntry(1, "");
    public static StatusEntry active = new StatusEntry(2, "");
    public static StatusEntry closed = new StatusEntry(3, "");
    public static StatusEntry approved = new StatusEntry(4, "");
    public static StatusEntry rejected = new StatusEntry(5, "");
    public static StatusEntry expired = new StatusEntry(6, "");
    public static StatusEntry cancelled = new StatusEntry(7, "");
    public static StatusEntry archived = new StatusEntry(8, "");
    public static StatusEntry deleted = new StatusEntry(9, "");
    public static StatusEntry draft = new StatusEntry(10, "");
    public static StatusEntry hidden = new StatusEntry(11, "");
    public static StatusEntry other = new StatusEntry(12, "");


    /**
     * The fields are public and not final, so a change to a shared instance's code or label is
     * seen by every other user of that instance.
     */
    public static class StatusEntry {
        public StatusEntry(Integer code, String label) {
            this.code = code;
            this.label = label;
        }

        public Integer code;
        public String label;
    }
}
