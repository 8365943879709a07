/*
 * Part of the backend stand-in (see StubServer).
 */
package backend;

public class CouponApi {
	CouponApi(StubServer server) {
	}
}
