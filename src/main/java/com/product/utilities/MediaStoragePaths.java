/*
 * Builds a fixed set of folder paths under the external storage root, a hidden root with audio,
 * video, image, document and hidden cache subfolders, and asks MyUtilities.createDirs to create
 * them each time an instance is constructed. getFolderByFileName then maps a file name to the
 * media folder that matches its type.
 */
package com.product.utilities;

import android.os.Environment;

import java.io.File;

public class MediaStoragePaths {

    public final String ROOT = Environment.getExternalStorageDirectory() + File.separator + ".Spear";

    public final String FOLDER_AUDIO = ROOT + File.separator + "Audios";

    public final String FOLDER_VIDEO = ROOT + File.separator + "Videos";

    public final String FOLDER_IMAGE = ROOT + File.separator + "Images";

    public final String FOLDER_DOCUMENTS = ROOT + File.separator + "Documents";

    public final String FOLDER_CACHE = ROOT + File.separator + ".cache";

    public String[] Folders = {ROOT, FOLDER_AUDIO, FOLDER_VIDEO, FOLDER_IMAGE, FOLDER_DOCUMENTS, FOLDER_CACHE};

    public MediaStoragePaths(){
        MyUtilities.createDirs(Folders);
    }

    //get the path of file usuing extension type
    public String getFolderByFileName(String fName){
        // Stays empty when the name matches none of the four types; the cache folder is never
        // returned.
        String folder = "";

        // The checks run in the order audio, video, image, documents, so if a name fits several
        // lists the first match wins.
        if(ContentType.isThatFile(fName, ContentType.audio)){
            folder = FOLDER_AUDIO;
        }
        else if(ContentType.isThatFile(fName, ContentType.videos)){
            folder = FOLDER_VIDEO;
        }
        else if(ContentType.isThatFile(fName, ContentType.images)) {
            folder = FOLDER_IMAGE;
        }
        else if(ContentType.isThatFile(fName, ContentType.documents)) {
            folder = FOLDER_DOCUMENTS;
        }
        return folder;
    }

}
