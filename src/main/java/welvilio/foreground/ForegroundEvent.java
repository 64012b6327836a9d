/*
 * An event that carries only its source object, as EventObject does.
 */
package welvilio.foreground;

import java.util.EventObject;

public final class ForegroundEvent extends EventObject {

	public ForegroundEvent(Object source) {
		super(source);
	}

}
