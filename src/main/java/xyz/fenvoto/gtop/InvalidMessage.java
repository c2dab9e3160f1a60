package xyz.fenvoto.gtop;

/**
 * Represents a message which follows the GTOP format but does not match the specification of the current protocol.
 */
public class InvalidMessage {
    /**
     * Holds the line exactly as read, so listeners see the unparsed text.
     */
    private final String gtopMessage;

    public InvalidMessage(String gtopMessage) {
        this.gtopMessage = gtopMessage;
    }

    /**
     * Get the raw GTOP message which was not valid.
     * @return GTOP message as String
     */
    public String getGtopMessage() {
        return gtopMessage;
    }
}
