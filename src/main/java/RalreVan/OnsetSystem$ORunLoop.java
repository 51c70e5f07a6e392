package RalreVan;

/**
     * This class runs the message loop of the OnsetSystem on its own thread.
     */
    public class OnsetSystem$ORunLoop extends Thread
    {
        protected OnsetSystem$ORunLoop(OnsetSystem outer, OnsetSystem host)
        {
            this.system = host;
        }

        /**
         * Built without a host, run() does nothing.
         */
        protected OnsetSystem$ORunLoop(OnsetSystem outer, MacUSBDriver driver)
        {
        }

        private OnsetSystem system = null;

        @Override
        public void run()
        {
            if( this.system != null )
            {
                this.system.runLoop();
            }
        }
    }
