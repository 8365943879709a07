/*
 * Part of the backend stand-in (see StubServer).
 */
package backend;

public class MoneyApi {
	MoneyApi(StubServer server) {
	}
}
