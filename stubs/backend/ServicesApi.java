/*
 * Part of the backend stand-in (see StubServer).
 */
package backend;

public class ServicesApi {
	ServicesApi(StubServer server) {
	}
}
