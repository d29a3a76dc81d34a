package app.feed;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of PhotoUploadFragment's camera authority. FileProvider serves the one authority
 * it is declared with, so each authority the app names is declared with its own provider class.
 */
public class UploadFileProvider extends FileProvider {
}
