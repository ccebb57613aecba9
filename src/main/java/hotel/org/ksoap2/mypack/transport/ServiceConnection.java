package hotel.org.ksoap2.mypack.transport;

/**
 * A connection to the service a Transport talks to.
 */
public interface ServiceConnection {
}
