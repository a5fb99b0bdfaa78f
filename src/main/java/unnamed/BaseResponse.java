/*
 * Common response base holding the parsed "meta" object for every response type.
 */
package unnamed;

public class BaseResponse {

    @JsonField(name = "meta")
    public ResponseMeta meta;
}
