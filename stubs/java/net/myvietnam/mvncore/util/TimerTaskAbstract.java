// Replacement of the support library (not its published build): base class of the scheduled background tasks.
package net.myvietnam.mvncore.util;

import java.util.TimerTask;

public abstract class TimerTaskAbstract extends TimerTask {
}
