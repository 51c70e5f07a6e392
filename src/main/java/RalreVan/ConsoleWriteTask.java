/*
 * Writes one text string to the debug console when it is run. It only writes if the handler's
 * system is set and console logging is enabled at the moment it runs.
 */
package RalreVan;

final class ConsoleWriteTask implements Runnable{
    private String output;
    private OnsetSystem.DebugConsoleHandler outclass;
    
    ConsoleWriteTask(OnsetSystem.DebugConsoleHandler outclass, String output) {
        this.outclass = outclass;
        this.output = output;
    }
    
    @Override
    public final void run() {
        if(outclass.system != null && outclass.system.isConsoleLogEnabled()){
            outclass.system.getMilebexFrame().writeToConsole(output);
        }
    }
}
