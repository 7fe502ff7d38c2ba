// Stands in for SafeJobIntentService (a JobIntentService that drops the SecurityException some
// devices throw when a finished job's work is dequeued); no registry serves it.
package androidx.core.app;

public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
