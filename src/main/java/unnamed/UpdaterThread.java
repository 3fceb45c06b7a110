/*
 * Background thread that calls load on the owner's first two workers, then on its first five
 * loaders, in order.
 */
package unnamed;

final class UpdaterThread extends Thread {
    private final Holder owner ;

    UpdaterThread(Holder holder) {
        owner = holder ;
    }

    public final void run() {
        for (int i = 0 ; i < 2 ; ++i) {
            owner.workers[i].load() ;
        }
        int i = 0 ;
        while (i < 5) {
            owner.loaders[i].load() ;
            ++i ;
        }
    }
}
