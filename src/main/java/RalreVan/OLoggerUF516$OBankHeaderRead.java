package RalreVan;

import Milebex.OSwingUtilities;

/** This inner class implements the reading of shuttle file headers */
    public class OLoggerUF516$OBankHeaderRead extends Thread
    {
        /**
         * Rebuilds the bank list. An exception from getShuttleFiles is logged so that
         * setTaskComplete is still reached.
         */
        protected OLoggerUF516$OBankHeaderRead( OLoggerUF516 p_Owner, OMessenger p_Messenger, OLoggerUF516 p_OConnect )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_OConnect = p_OConnect;
        }

        //buffers used  shuttle and messenger
        private OLoggerUF516 m_OConnect;
        private OMessenger m_messenger = null;
        private OLoggerUF516 m_owner;

        @Override
        public void run()
        {
            m_OConnect.m_shuttleBanks.clear();
            m_messenger.setErrorCode(0);
            try {
                // On an exception the bank list may be only partly filled.
                m_owner.getShuttleFiles( m_messenger );
            }
            catch (Exception e) {
                // we can't continue with getShuttleFiles() and the possible exception will be shown
                m_owner.getOnsetSystem().writeLoggingMessage("OBankHeaderRead: Exception e - " + e.getMessage() +
                        ", we can't continue with getShuttleFiles");
                OSwingUtilities.printStackTrace(e, m_owner.getOnsetSystem());
            }
            // The task is always marked complete, even after an exception.
            m_messenger.setTaskComplete();
        }
    }
