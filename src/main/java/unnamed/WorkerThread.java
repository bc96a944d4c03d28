package unnamed;

/**
 * Started by DownloadScreen.startWorker, which nothing in the first commit calls; what it did is
 * not in the first commit, so it does nothing.
 */
final class WorkerThread extends Thread {
    WorkerThread(MainScreen screen) {
    }
}
