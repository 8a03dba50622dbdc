package unnamed;

/**
 * Result of a call whose answer carries nothing but success.
 */
public class ApiSuccessResult extends ApiResult {
}
