// Stand-in for NeoForge's loader (FML) applying the mod's mixins: Mixin's logger, on stderr (stdout is surefire's channel).
package standin.agent;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public final class StderrLogger extends LoggerAdapterAbstract {
    public StderrLogger(String name) {
        super(name);
    }

    @Override public String getType() { return "stderr"; }
    @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        log(level, formatted.getMessage(), formatted.getThrowable());
    }

    /** FATAL to INFO only; DEBUG and TRACE are dropped. */
    @Override
    public void log(Level level, String message, Throwable t) {
        if (level.compareTo(Level.INFO) <= 0) {
            System.err.println("[mixin/" + getId() + "] " + level + ": " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
