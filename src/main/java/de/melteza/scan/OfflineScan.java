/*
 * Matches candidate files against an offline signature file by MD5 and names each hit from a
 * second names file. startScanAsync runs scanOfflineOnce on the calling thread. That method groups
 * the candidates by hash, reads the signature file in fixed chunks of 20-byte records, and passes
 * each record to handleFoundInfection, which builds result entries for a candidate hash.
 * getMalwareName builds names from a type table and a family table parsed from the names file;
 * both tables are cached in static maps shared by all instances. The volatile runScan flag lets
 * stopScan end the loops from another thread, and it is cleared when a scan finishes.
 */
package de.melteza.scan;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.enums.InfectionTypes;
import de.melteza.scan.offline.OfflineSignatures;
import de.melteza.scan.progress.ProgressReporter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class OfflineScan implements ScanModule {

    private ProgressReporter reporter;
    /**
     * Volatile, so a stopScan call from another thread is seen by the read loop; it stays true
     * only while scanOfflineOnce runs.
     */
    private volatile boolean runScan;
	private OfflineSignatures signatures;
	/**
	 * 2000 is a multiple of CHUNK_ENTRY_SIZE, so each chunk holds exactly 100 records and no
	 * record straddles two reads.
	 */
	private final static int CHUNK_READ_BUFFER = 2000;
	/**
	 * Record layout: byte 0 type id, bytes 1-2 little-endian family id, byte 3 variant index,
	 * bytes 4-19 the 16 MD5 bytes.
	 */
	private final static int CHUNK_ENTRY_SIZE  = 20;
	/**
	 * Static, so cached names are shared across instances and survive between scans.
	 */
	private static ConcurrentHashMap<Integer, String> malwareFamilyMap;
    private static ConcurrentHashMap<Integer, MalwareType> malwareTypeMap;
	
	OfflineScan(OfflineSignatures offlineSignatures){
		this.signatures = offlineSignatures;
	}

	
    @Override
    public synchronized void startScanAsync(ScanModuleCallback resultListener, ScanType scanType,String fileOrDir, ArrayList<MalwareEntry> listOfFiles,ProgressReporter reporter){ 
    	this.reporter = reporter;

        if (!isRunning()) {
        	runScan = true;	
        	ScanResult result = scanOfflineOnce(listOfFiles, scanType);
        	resultListener.finished(EngineType.OFFLINE, result);
        }
    }
    
    @Override
    public void stopScan(){
        // Only clears the flag; the read loop stops at its next isRunning check and the result is
        // marked SCAN_CANCELED.
        runScan = false;
    }
    
    public boolean isRunning(){
    	return runScan;
    }
    
	private ScanResult scanOfflineOnce(ArrayList<MalwareEntry> potentialInfectionsList, ScanType scanType){               
	    Long startTime = System.currentTimeMillis();
	    int exception = ScanResult.ExceptionType.NO_EXCEPTIONS;
	    
	    HashMap<String, ArrayList<MalwareEntry>> potentialInfections = new HashMap<String, ArrayList<MalwareEntry>>();  
	    // When several entries share a hash, the last one's file hash wins and is later set on all
	    // of them.
	    HashMap<String, String> fileHashMapTemps = new HashMap<String, String>();
	    ArrayList<MalwareEntry> results 		 = new ArrayList<MalwareEntry>();

	    // Group entries by hash, since the same hash may occur more than once
	    for (MalwareEntry potEntry : potentialInfectionsList) {
	    	// Nulls are skipped, and once the scan is stopped the remaining entries are not
	    	// grouped, though the total in the result still counts the whole input list.
	    	if( potEntry != null && isRunning()){

	    		ArrayList<MalwareEntry> tempList = potentialInfections.get(potEntry.getHash());
	    		if(tempList == null){
	    			tempList = new ArrayList<MalwareEntry>();
	    		}
	    		tempList.add(potEntry);
	    		potentialInfections.put(potEntry.getHash(), tempList);
	            fileHashMapTemps.put(potEntry.getHash(), potEntry.getFileHash());
	        }
	    }
	    
	    // Byte offset of the current chunk, advanced by a full 2000 after each pass.
	    int alreadyRead = 0;
	    try{
		    byte chunkRead[] = new byte[CHUNK_READ_BUFFER];     


		    int lastShown = 0;
	        try (RandomAccessFile file = new RandomAccessFile (signatures.getFileSig().getAbsolutePath(), "r")) {
	        Long lengthOfFile     = file.length();
	        
	        while(isRunning()){

	        	file.seek(alreadyRead);
	            if(file.read(chunkRead, 0, CHUNK_READ_BUFFER) == -1){
	                 break;
	            }
	            
	            for(int count = 0; count < (chunkRead.length / CHUNK_ENTRY_SIZE) ; count ++){
	                int currentOffset  = (count * CHUNK_ENTRY_SIZE);
	                byte[] hashAndSize = new byte[CHUNK_ENTRY_SIZE];
	                System.arraycopy(chunkRead, currentOffset, hashAndSize, 0, hashAndSize.length);

	                String hash = getHashFromByteArray(hashAndSize);

                    // Null when the record's hash is not a candidate; handleFoundInfection then
                    // returns an empty list.
                    ArrayList<MalwareEntry> mergedEntrys = potentialInfections.get(hash);
                    results.addAll(handleFoundInfection(mergedEntrys, hashAndSize, hash, scanType,fileHashMapTemps));
                    // Removing the hash means a later record with the same hash cannot report the
                    // same files twice.
                    potentialInfections.remove(hash);
                  
                    // Once every candidate has been matched, the rest of this chunk is skipped.
                    if(potentialInfections.isEmpty()){
	                     break;
	                } else {
	                	//percentage for the progress
	                	int percentage = Math.round(((100.0f / lengthOfFile) * alreadyRead));                		 
	                    // Reports only at multiples of ten and once per value, labelled with the
	                    // last found file or else the current hash.
	                    if (reporter != null && lastShown != percentage && (percentage % 10 == 0)) {  
	                        reporter.reportScanProgress(percentage, results.size() > 0 ? results.get(results.size() - 1).getPackageOrFileName() : hash, EngineType.OFFLINE);
	                        lastShown = percentage;
	                    }
	                }

	            }
	            alreadyRead += CHUNK_READ_BUFFER;
	        }
	        }
	    } catch(Exception e){
	    	// Any exception, including a missing signature file, yields IO_PROBLEM with whatever
	    	// results were collected so far.
	    	Log.error(e.getMessage(),FlowName.SCAN,this.getClass().getName() );
	    	exception = ScanResult.ExceptionType.IO_PROBLEM;
	    }
	    
	    // Checked after the catch, so a stopped scan is reported as canceled even if an exception
	    // also occurred.
	    if(!runScan){
			exception = ScanResult.ExceptionType.SCAN_CANCELED;
		}
	    
	    // Clearing the flag lets a later startScanAsync run again.
	    runScan = false;
	    return new ScanResult(potentialInfectionsList.size(), System.currentTimeMillis() - startTime, EngineType.OFFLINE, exception, results);
	}
	
	private ArrayList<MalwareEntry> handleFoundInfection(ArrayList<MalwareEntry> mergedEntrys, byte[] hashAndSize, String hash,ScanType scanType,HashMap<String, String> fileHashMapTemps){
		ArrayList<MalwareEntry> results   = new ArrayList<MalwareEntry>();
			
		if(mergedEntrys != null){
			// Unlike the index, the type byte is not masked, so stored values from 128 up arrive
			// as negative ids.
			int malwareType = hashAndSize[0];
			for(MalwareEntry mergedEntry:mergedEntrys){
				MalwareEntry malwareEntry;
                malwareEntry = new MalwareEntry(mergedEntry.getAbsoluteFilePath(), mergedEntry.getMalwareFileType());
	
				int malwareFamily = getShortFromBuffer(hashAndSize,1); //family (size 2)
				int malwareIndex  = hashAndSize[3] & 0xFF; //index (size 1)
				malwareEntry.setMalwareName(getMalwareName(malwareType, malwareFamily, malwareIndex));
				
				// Results is local to this call, so numbering restarts for each matched hash.
				malwareEntry.setResponseNumber("" + (results.size() + 1)); //Counter starts at 1

	            malwareEntry.setFoundByEngine(EngineType.OFFLINE);
	            malwareEntry.setScanType(scanType);
	            malwareEntry.setIsFileInfection(mergedEntry.isFileInfection());
	            malwareEntry.setFileHash(fileHashMapTemps.get(hash));
	            malwareEntry.setHashByType(hash, InfectionTypes.HashType.OFFLINE_MD5);
	            results.add(malwareEntry);
			}
		}
		return results;
	}
	

    /**
     * The MD5 bytes are read as two little-endian longs and written back big-endian, so each
     * 8-byte half appears byte-reversed in the 32-char lowercase hex: stored bytes 00 01 … 07 give
     * "0706050403020100". Candidate hashes must use this order to match.
     */
    private String getHashFromByteArray(byte[] hashAndSize)  {
        StringBuilder hexString = new StringBuilder();


        long md5_p1 = getLongFromBuffer(hashAndSize, 4);
        long md5_p2 = getLongFromBuffer(hashAndSize, 12);

        longToHex(hexString, ByteBuffer.allocate(8).putLong(md5_p1).array());
        longToHex(hexString, ByteBuffer.allocate(8).putLong(md5_p2).array());

        return hexString.toString();
    }

    private void longToHex(StringBuilder md5, byte[] md5_part) {
        for (int i = 0; i < md5_part.length; i++) {
            // Masking keeps negative bytes in 0..255, and single-digit values are zero-padded, so
            // 0x0a becomes "0a".
            String hex = Long.toHexString(md5_part[i] & 0xff);
            if (hex.length() == 1) {
                md5.append('0');
            }
            md5.append(hex);
        }
    }
    
	private synchronized String getMalwareFamilyName(int familyId, boolean readAllNamesToMalwareFamilyMap) {
		String familyName = null;
        if(signatures.getNamesSig() == null){
            return "";
        }
    
		// Passing true discards the cache and refills it with every family record in the file.
		if(malwareFamilyMap == null || readAllNamesToMalwareFamilyMap){
			malwareFamilyMap = new ConcurrentHashMap<Integer, String>();
		}
		
        // An id absent from the file is never cached, so each lookup of it rereads the file.
        if(!malwareFamilyMap.containsKey(familyId)){	    	
	        try (InputStream is = new FileInputStream(signatures.getNamesSig().getAbsoluteFile())) {
	            
	            byte sizeEntry[] = new byte[2];
	            // Names file format: a 2-byte little-endian length, then that many record bytes;
	            // reading stops at the first short read.
	            while(is.read(sizeEntry) == 2){	            	            	
	            	int size   = getShortFromBuffer(sizeEntry, 0);
	            	byte entry[] = new byte[size];
	            	if(is.read(entry) == size){
	            		//Check if the entry is typed as FamilyName.
	            		if(entry[0] == 1){
	            			// Family record body: byte 0 kind, bytes 1-4 little-endian id, byte 5
	            			// name length, then the UTF-8 name.
	            			int id = getIntFromBuffer(entry, 1);
	            			if(id == familyId || readAllNamesToMalwareFamilyMap){
		            			int nameLength = entry[5];
		            			byte nameBytes[] = new byte[nameLength];
		            			System.arraycopy(entry, 6, nameBytes, 0, nameLength);
		            			familyName       = new String(nameBytes,"UTF8");
	            			
		            			malwareFamilyMap.put(id, familyName);
		            			if(!readAllNamesToMalwareFamilyMap){
		            				break;
		            			}
	            			}
	            		}
	            	}
	            }
	        } catch(Exception e) {
	        	Log.error(e.getMessage(),FlowName.SCAN,this.getClass().getName() );
	        }
    	}  
    	// Falls back to the decimal id, e.g. "258".
    	return malwareFamilyMap.containsKey(familyId) ? malwareFamilyMap.get(familyId) : "" + familyId; 
    }

    /**
     * Without a names file, type 3, family 258 and index 2 give "Android.3..B", since the family
     * name is then empty.
     */
    public MalwareName getMalwareName(int typeId, int familyId, int index) {
    	MalwareType type = getMalwareType(typeId);
    	if (type == null) {
    		type = new MalwareType("" + typeId, 0);
    	}
    	String indexString = getMalwareIndexString(index);
    	// A non-empty index gets a leading dot, so index 0 adds nothing.
    	indexString = "".equals(indexString) ? indexString : "." + indexString;
    	return new MalwareName("Android." + type.getName() + "." + getMalwareFamilyName(familyId, false) + indexString, type.getCategory());
    }

    private String getMalwareIndexString(int index) {
    		String indexString;
    		if (index == 0 || index == -1){
    			indexString = "";
    		} else {
    			// Indices 1 to 26 map to A to Z: index 2 gives newIndex 1, hence 'B'.
    			int newIndex = index - 1;    			
    			if (newIndex < 26) {
    				indexString = String.valueOf(((char)(newIndex % 26 + 65)));
    			} else {
    				indexString = "";
    				// Larger indices use spreadsheet-style letters: index 27 gives newIndex 26,
    				// first 26%26=0 'A', then newIndex 1 gives (1-1)%26=0 'A', so "AA"; index 53
    				// gives "BA".
    				do {
    					indexString = String.valueOf(((char)(("".equals(indexString) ? newIndex % 26 : (newIndex - 1) % 26) + 65))) + indexString;
    					newIndex = newIndex/26;
    				} while(newIndex > 0);
    			} 
    		}
    		return indexString;
    }

    private synchronized MalwareType getMalwareType(int typeId) {
    	MalwareType type;
        if(signatures.getNamesSig() == null){
            type = null;
        }else {
            // Loads every type record once; a failure leaves the partly filled map in place, and
            // it is not reloaded.
            if (malwareTypeMap == null) {
                malwareTypeMap = new ConcurrentHashMap<Integer, MalwareType>();
                try (InputStream is = new FileInputStream(signatures.getNamesSig().getAbsoluteFile())) {

                    byte sizeEntry[] = new byte[2];
                    while (is.read(sizeEntry) == 2) {
                        int size = getShortFromBuffer(sizeEntry, 0);
                        byte entry[] = new byte[size];
                        if (is.read(entry) == size) {
                            // Type records use kind 0 and the same id and name layout as family
                            // records, plus a category byte right after the name.
                            if (entry[0] == 0) {
                                int id = getIntFromBuffer(entry, 1);
                                int nameLength = entry[5];
                                byte nameBytes[] = new byte[nameLength];
                                System.arraycopy(entry, 6, nameBytes, 0, nameLength);
                                String typeName = new String(nameBytes, "UTF8");
                                int category = entry[6 + nameLength];
                                // putIfAbsent keeps the first record for a repeated id.
                                malwareTypeMap.putIfAbsent(id, new MalwareType(typeName, category));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(e.getMessage(),FlowName.SCAN,this.getClass().getName() );
                }
            }
            // Unknown ids get a type named by the decimal id with category 0, so this branch never
            // returns null.
            type = malwareTypeMap.containsKey(typeId) ? malwareTypeMap.get(typeId) : new MalwareType("" + typeId, 0);
        }
        return type;
    }
    
	/**
	 * Little-endian: bytes 01 00 00 00 give 1.
	 */
	private int getIntFromBuffer(byte buffer[], int offset) {
	    long b0 = buffer[offset] & 0xFF;
		long b1 = (buffer[offset + 1] & 0xFF) <<  8;
		long b2 = (buffer[offset + 2] & 0xFF) << 16;
		long b3 = (buffer[offset + 3] & 0xFF) << 24;
		return (int) (b0 | b1 | b2 | b3);
	}
	
	private long getLongFromBuffer(byte b[], int offset) {
	    int low = getIntFromBuffer(b, offset);
	    int high = getIntFromBuffer(b, offset + 4);

	    // Rotating a zero-extended int left by 32 places it in the upper half, the same as a
	    // shift.
	    return Long.rotateLeft(high & 0xFFFFFFFFL,32) | (low & 0xFFFFFFFFL);
	}
    /**
     * Little-endian unsigned 16-bit value from 0 to 65535: bytes 02 01 give 258.
     */
    private int getShortFromBuffer(byte buffer[], int offset) {
        long b0 = buffer[offset] & 0xFF;
        long b1 = (buffer[offset + 1] & 0xFF) <<  8;
        return (int) (b0 | b1);
    }
}
