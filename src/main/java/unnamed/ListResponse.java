/*
 * Response whose "data" field maps to a list of T, plus inherited meta.
 */
package unnamed;

import java.util.List;

public class ListResponse<T> extends BaseResponse {

    @JsonField(name = "data")
    public List<T> data;
}
