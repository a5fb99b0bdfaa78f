/*
 * Response whose "data" field maps to a single object of type T.
 */
package unnamed;

public class ObjectResponse<T> extends BaseResponse {

    @JsonField(name = "data")
    public T data;
}
