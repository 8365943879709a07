/*
 * Part of the backend stand-in (see StubServer).
 */
package backend;

public class MainApi {
	MainApi(StubServer server) {
	}
}
