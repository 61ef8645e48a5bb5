package com.mm.rmi.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Document travel(Document document) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(document);
        out.close();
        return (Document) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void bytesSurviveSerialization() throws Exception {
        File file = folder.newFile("face.png");
        Files.write(file.toPath(), new byte[] { 1, 2, 3, 4 });
        Document received = travel(new Document(file.getPath()));
        try {
            assertEquals("face.png", received.getName());
            assertNotEquals(file.getPath(), received.getPath());
            assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(received.toPath()));
        } finally {
            received.delete();
            received.getParentFile().delete();
        }
    }

    @Test
    public void missingFileTravelsAsItsPath() throws Exception {
        Document received = travel(new Document(folder.getRoot() + "/gone.png"));
        assertEquals(folder.getRoot() + "/gone.png", received.getPath());
    }
}
