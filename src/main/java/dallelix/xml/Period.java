package dallelix.xml;

/**
 * xbrli:period of a context: an instant, or a start and an end date (yyyy-MM-dd).
 */
public class Period {

    /**
     * Set either instant alone or both startDate and endDate, as yyyy-MM-dd strings.
     */
    private String instant;
    private String startDate;
    private String endDate;

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
