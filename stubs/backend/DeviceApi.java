/*
 * Part of the backend stand-in (see StubServer).
 */
package backend;

public class DeviceApi {
	DeviceApi(StubServer server) {
	}
}
