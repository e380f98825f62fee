package workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

/**
 * Builds the workers that need injected dependencies, by class name, from the factories it is
 * given. For any other worker it returns null, and WorkManager builds it by reflection.
 */
class CustomWorkerFactory(
    private val factories: Map<String, (Context, WorkerParameters) -> ListenableWorker>
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = factories[workerClassName]?.invoke(appContext, workerParameters)
}
