/*
 * Maps the response "meta" object: a numeric code, error type and detail text, plus extras and an
 * advisor level object.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorLevelModel;
import com.ralvetec.t4c.models.MetaExtrasModel;

public class ResponseMeta {

    @JsonField(name = "code")
    public int errorCode;

    @JsonField(name = "errortype")
    public String errorType;

    @JsonField(name = "errordetail")
    public String errorDetail;

    @JsonField(name = "extras")
    public MetaExtrasModel extras;

    @JsonField(name = "level")
    public AdvisorLevelModel level;
}
