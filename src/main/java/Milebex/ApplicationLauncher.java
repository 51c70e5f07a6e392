/*
 * Constructs a Milebex instance from the command-line arguments stored at creation, each time run
 * is called.
 */
package Milebex;

final class ApplicationLauncher implements Runnable
{
    private String[] args;

    ApplicationLauncher(String[] args)
    {
        this.args = args;
    }

    public final void run()
    {
        new Milebex(args);
    }
}
