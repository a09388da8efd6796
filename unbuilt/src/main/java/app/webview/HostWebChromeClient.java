// Text record (not built): the FinestWebView branches (mode 2) merged into HostWebChromeClient, with their imports; nothing builds mode 2.
import Y5.e_2;

import util.QueryBuilder;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import i3.q_2;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

            case 2:
                FinestWebViewActivity fwva = (FinestWebViewActivity) this.host;
                /**
                 * The received title goes into the EXTRA_TITLE extra of the intent that q_2.b
                 * builds for RECEIVED_TITLE.
                 */
                q_2.e(fwva, q_2.b(fwva.a, a6.a_2.RECEIVED_TITLE).putExtra("EXTRA_TITLE", title));
                break;
            case 2:
                FinestWebViewActivity fwv = (FinestWebViewActivity) this.host;
                /**
                 * The callback is kept on the activity so the chooser result that comes back later
                 * can be delivered to the page.
                 */
                fwv.L0 = filePathCallback;
                String imageDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
                /**
                 * Names take the form IMG_yyyyMMdd_HHmmss.jpg in local time, so two captures
                 * within the same second get the same file name.
                 */
                String imageName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.getDefault())) + ".jpg";
                /**
                 * M0 remembers the camera target so the captured photo can be located once the
                 * result returns. EXTRA_OUTPUT tells the camera to write to it.
                 */
                fwv.M0 = Uri.fromFile(new File(QueryBuilder.concat(imageDirectoryPath, imageName)));
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fwv.M0);

                Intent getImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooserIntent = Intent.createChooser(getImageIntent, "Image Chooser");
                /**
                 * The gallery pick is the chooser's main option, and the camera capture is added
                 * as an extra initial intent.
                 */
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                /**
                 * Returning true tells WebView that filePathCallback will be answered later
                 * through the activity result.
                 */
                fwv.startActivityForResult(chooserIntent, 42321);
                return true;
            case 2:
                FinestWebViewActivity fwv = (FinestWebViewActivity) this.host;
                q_2.e(fwv, q_2.b(fwv.a, a6.a_2.RECEIVED_TOUCH_ICON_URL).putExtra("EXTRA_URL", url)
                        .putExtra("EXTRA_PRECOMPOSED", precomposed));
                break;
            case 2:
                FinestWebViewActivity fwv = (FinestWebViewActivity) this.host;
                q_2.e(fwv, q_2.b(fwv.a, a6.a_2.PROGRESS_CHANGED).putExtra("EXTRA_PROGESS", i));
                /**
                 * This only runs when n is set. Task 0 of e_2 is posted when r0.c is set and
                 * progress has reached 100, and task 1 when r0.c is clear and progress is below
                 * 100.
                 */
                if (fwv.n) {
                    if (fwv.r0.c && i == 100) {
                        fwv.r0.post(new e_2(this, 0));
                    }
                    if (!fwv.r0.c && i != 100) {
                        fwv.r0.post(new  e_2(this, 1));
                    }
                }
                /**
                 * A finished load of 100 is shown as 0, so the bar empties instead of staying
                 * full.
                 */
                if (i == 100) {
                    i = 0;
                }
                fwv.v0.setProgress(i);
                break;
