package RalreVan;

/** This inner class implements the reading of shuttle file headers */
    public class OLoggerUF512$OFileHeaderRead extends Thread
    {
        /**
         * Clears the bank list before rebuilding it, so the list never mixes old and new headers.
         */
        protected OLoggerUF512$OFileHeaderRead( OLoggerUF512 p_Owner, OMessenger p_Messenger, OLoggerUF512 p_OConnect )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_OConnect = p_OConnect;
        }

        //buffers used  shuttle and messenger
        private OMessenger m_messenger = null;
        private OLoggerUF512 m_OConnect;
        private OLoggerUF512 m_owner;

        @Override
        public void run()
        {
            m_OConnect.m_shuttleBanks.clear();
            m_messenger.setErrorCode(0);
            // Any exception from getShuttleFiles escapes run, and setTaskComplete is then never
            // called.
            m_owner.getShuttleFiles( m_messenger );
            m_messenger.setTaskComplete();
        }
    }
