/*
 * Part of the backend stand-in (see StubServer).
 */
package backend;

public class PayApi {
	PayApi(StubServer server) {
	}
}
