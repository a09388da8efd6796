// Text record (not built): the AppLovin branch and constructor merged into DownloadDialogClickListener.
            default: {
                // target and the stored dialog field are cast back to the types the constructor
                // below takes, so a listener built with it reaches u1_2.X with those same objects
                // plus the clicked view.
                final u1_2 dialog = (u1_2) target;
                final k_2 mediaInformation = (k_2) this.dialog;

                u1_2.X(
                        dialog,
                        activity,
                        mediaInformation,
                        view
                );

                break;
            }

    public DownloadDialogClickListener(final u1_2 target,
                                       final Activity activity,
                                       final k_2 dialog) {
        this.action = 2;
        this.target = target;
        this.activity = activity;
        this.dialog = dialog;
    }
