package com.mm.rmi.core;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A file sent to or got from the server. A File serializes only its path, so a Document also
 * writes the file's name and bytes; on reading, the bytes are stored in a new file
 * (&lt;tmp&gt;/&lt;uuid&gt;/&lt;name&gt;) and the Document read names that file. A Document of a file
 * that does not exist travels as its path only.
 */
public class Document extends File {

	private static final long serialVersionUID = 2360186465412846923L;

	private transient String received;

	public Document(String path) {
		super(path);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		boolean present = isFile();
		out.writeBoolean(present);
		if (present) {
			out.writeUTF(getName());
			byte[] bytes = Files.readAllBytes(toPath());
			out.writeInt(bytes.length);
			out.write(bytes);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (in.readBoolean()) {
			String name = new File(in.readUTF()).getName();
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			File dir = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
			if (!dir.mkdirs()) {
				throw new IOException("can not create directory " + dir);
			}
			File file = new File(dir, name);
			Files.write(file.toPath(), bytes);
			received = file.getPath();
		}
	}

	private Object readResolve() throws ObjectStreamException {
		return received == null ? this : new Document(received);
	}
}
